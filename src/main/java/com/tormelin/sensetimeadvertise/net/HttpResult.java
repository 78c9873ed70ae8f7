/*
 * Holds an HTTP status and body; postForm uses status 700 for an IOException.
 */
package com.tormelin.sensetimeadvertise.net;

public class HttpResult {
    public int status;
    public String body;

    public HttpResult(int status, String body) {
        this.status = status;
        this.body = body;
    }
}
