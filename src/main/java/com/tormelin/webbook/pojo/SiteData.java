/*
 * Wraps the list of per-site IdData settings, and the setter stores the given list itself.
 */
package com.tormelin.webbook.pojo;

import java.util.List;

/**
 * 网络书籍站点信息管理
 *
 */
public class SiteData {
    
    private List<IdData> sitedatas;

    public List<IdData> getSitedatas() {
        return sitedatas;
    }

    public void setSitedatas(List<IdData> sitedatas) {
        this.sitedatas = sitedatas;
    }
}
