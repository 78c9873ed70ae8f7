package com.tormelin.webbook.pojo;

import java.util.List;

/**
 * The chapter list answer: its code, message, chapter count and chapters.
 */
public class WebChapterList {

    private int code;
    private String msg;
    private int chapter_count;
    private List<WebChapter> result;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
    }

    public void setResult(List<WebChapter> result) {
        this.result = result;
    }
}
