/*
 * Pairs a WebChapter with its book id, site id and local file path.
 */
package com.tormelin.webbook.pojo;

/**
 * 数据库使用的实体包装类
 */
public class DbWebChapter {
    public String filePath;
    public String bookId;
    public String siteId;
    public WebChapter webChp;
}
