package com.tormelin.admode.download;

import com.nd.net.download.DownloadEngine;

class DownloadResultListener implements DownloadEngine.ResultListener {
    final DownloadManagerService manager;
    DownloadResultListener(DownloadManagerService def){
        this.manager = def;
    }
    @Override
    public void onResult(int id, int code) {
        final DownloadData data = DownloadManagerService.downloadDataMap.get(id);
        if(data != null){
            if(code == 0){
                data.setState(0);
                if(manager.downloadListener != null){
                    try{
                        manager.downloadListener.onResume(data.getId(), data.getDownloadUrl());
                    }catch(Exception e){
                        // the listener may already be gone; ignore
                    }
                }
            }else{
                data.setState(1);
            }
        }
    }
}
