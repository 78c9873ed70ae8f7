package com.tormelin.webbook.pojo;

/**
 * The book detail answer: its code, message and book.
 */
public class WebBookDetail {

    private int code;
    private String msg;
    private WebBook result;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(WebBook result) {
        this.result = result;
    }
}
