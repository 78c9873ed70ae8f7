package com.tormelin.webbook.pojo;

/**
 * A chapter of a web book: its id, name, price, page url, main chapter id, number and source site.
 */
public class WebChapter {

    private long id;
    private String name;
    private int price;
    private String url;
    private String mainchapterid;
    private int seri_number;
    private String source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMainchapterid() {
        return mainchapterid;
    }

    public void setMainchapterid(String mainchapterid) {
        this.mainchapterid = mainchapterid;
    }

    public int getSeri_number() {
        return seri_number;
    }

    public void setSeri_number(int seri_number) {
        this.seri_number = seri_number;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
