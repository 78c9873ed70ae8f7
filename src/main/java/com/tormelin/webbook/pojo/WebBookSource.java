package com.tormelin.webbook.pojo;

/**
 * A site that has a web book, with its chapter count.
 */
public class WebBookSource {

    private String id;
    private String siteid;
    private String source;
    private int chaptercount;

    public void setId(String id) {
        this.id = id;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChaptercount(int chaptercount) {
        this.chaptercount = chaptercount;
    }
}
