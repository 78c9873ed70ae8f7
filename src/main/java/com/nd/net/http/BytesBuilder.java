package com.nd.net.http;

/**
 * Body of a reply that HttpEngine fills.
 */
public class BytesBuilder extends ResponseData {
}
