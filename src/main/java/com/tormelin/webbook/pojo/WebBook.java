package com.tormelin.webbook.pojo;

import java.util.List;

/**
 * A web book as the book detail answer describes it.
 */
public class WebBook {

    private String id;
    private String siteid;
    private String source;
    private String name;
    private String thumb;
    private String author;
    private String pub;
    private String pubtime;
    private String intro;
    private String booksts;
    private int free_chapter;
    private int chaptercount;
    private String chapter;
    private String updatetime;
    private int wordSum;
    private List<WebBookSource> source_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setBooksts(String booksts) {
        this.booksts = booksts;
    }

    public void setFree_chapter(int free_chapter) {
        this.free_chapter = free_chapter;
    }

    public int getChaptercount() {
        return chaptercount;
    }

    public void setChaptercount(int chaptercount) {
        this.chaptercount = chaptercount;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setWordSum(int wordSum) {
        this.wordSum = wordSum;
    }

    public void setSource_list(List<WebBookSource> source_list) {
        this.source_list = source_list;
    }
}
