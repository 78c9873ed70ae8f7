package com.tormelin.admode.download;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class DownloadDataCallback implements DataPullListener<ProtocolData.BaseResponse> {

    final DownloadData data;
    DownloadDataCallback(final DownloadData data){
        this.data = data;
    }

    @Override
    public void onPulled(int id, ProtocolData.BaseResponse response, DataPullover.PullResult extra) {
        if(response != null){
            int resultState = response.resultState;
        }
    }

    @Override
    public void onError(int id, int statusCode, DataPullover.PullResult extra) {

    }
}
