package com.nd.net.http;

import com.nd.net.client.Result;

/**
 * Body of a reply that TransferManager fills.
 */
public class ResponseData extends Result {
}
