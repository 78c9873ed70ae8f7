package com.nd.net.http;

public class ConnectionHelper {
}
