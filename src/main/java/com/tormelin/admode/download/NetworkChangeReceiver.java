package com.tormelin.admode.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkChangeReceiver extends BroadcastReceiver{

    final DownloadManagerService service;
    NetworkChangeReceiver(DownloadManagerService def){
        service = def;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null
                    && activeNetworkInfo.isAvailable()) {

                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                    for (DownloadData info : service.downloadList) {
                        if(info == null)
                            continue;
                        try {
                            if (info.getStatusCode() == 1) {
                                service.downloadListener.onProgressTotal(info.getId(), info.getDownloadUrl(), info.getProgress(), info.getTotalSize());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    for (DownloadData info : service.downloadList) {
                        if(info == null)
                            continue;
                        try {
                            if (info.getStatusCode() == 1) {
                                service.downloadListener.onStart(info.getId(), info.getDownloadUrl());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
