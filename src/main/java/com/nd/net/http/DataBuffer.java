package com.nd.net.http;

import com.nd.net.client.Result;

/**
 * Body of a reply that HttpManager fills.
 */
public class DataBuffer extends Result {
}
