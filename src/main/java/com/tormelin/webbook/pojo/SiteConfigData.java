package com.tormelin.webbook.pojo;

/**
 * The site configuration answer: its code, message and the configuration text.
 */
public class SiteConfigData {

    private int code;
    private String msg;
    private String result;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
