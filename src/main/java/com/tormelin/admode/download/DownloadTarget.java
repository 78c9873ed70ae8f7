package com.tormelin.admode.download;

import android.content.Context;

public class DownloadTarget {
    private Context context;
    private String url;
    private String saveDir;
    private String fileName;
    private boolean idle = true;
    public DownloadTarget(Context context, String url, String saveDir, String fileName){
        this.context = context;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        idle = true;
    }
    public void begin(){
        if(!idle)
            return;
        idle = false;
    }
    public String getFilePath(){
        return saveDir + "/" + fileName;
    }
}
