package com.nd.net.download;

import com.nd.net.client.Result;

/**
 * Body of a reply that DownloadEngine fills.
 */
public class ResponseModel extends Result {
}
