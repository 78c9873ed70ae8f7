package com.nd.net.http;

public class HttpConnectionHelper {
}
