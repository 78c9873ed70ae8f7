package com.nd.net.http;

public class ConnectionConfigurer {
}
