package com.tormelin.admode.download;

import com.tormelin.admode.common.data.DataPullover;
import com.tormelin.admode.common.data.PullDataCallback;
import com.tormelin.admode.netprotocol.ProtocolData;

class DownloadDataCallback implements PullDataCallback<ProtocolData.BaseResponse> {

    final DownloadData data;
    DownloadDataCallback(final DownloadData data){
        this.data = data;
    }

    @Override
    public void onResponse(int id, ProtocolData.BaseResponse response, DataPullover.PullInfo extra) {
        if(response != null){
            int resultState = response.resultState;
        }
    }

    @Override
    public void onFailure(int id, int statusCode, DataPullover.PullInfo extra) {

    }
}
