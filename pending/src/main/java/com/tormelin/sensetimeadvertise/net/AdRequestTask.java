/*
 * Runs the ad request of AdLoader.requestAd off the main thread: doInBackground posts the prepared
 * form and parses the reply, and onPostExecute hands the result and app id to the callback on the
 * main thread.
 */
package com.tormelin.sensetimeadvertise.net;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.tormelin.sensetimeadvertise.bean.ResponeData;

import java.util.Map;

final class AdRequestTask extends AsyncTask<Void, Void, ResponeData> {

    final Map requestParams;
    final AdLoader.ResponseCallback callback;
    final String appId;

    AdRequestTask(Map params, AdLoader.ResponseCallback callback, String appId) {
        this.requestParams = params;
        this.callback = callback;
        this.appId = appId;
    }

    @Override
    protected ResponeData doInBackground(Void[] params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(ResponeData responeData) {
        deliverResult(responeData);
    }

    protected ResponeData sendRequest(Void... params) {
        HttpResult result = HttpUtil.postForm(AdLoader.apiUrl, requestParams, org.apache.commons.codec.Charsets.UTF_8.name());
        ResponeData responeData = null;
        try {
            // A parse failure, or a null result making the next line throw, gives a status-only
            // response, so sendRequest never returns null.
            responeData = JSON.parseObject(result.body, ResponeData.class);
            responeData.responseStatus = result.status;
        } catch (Exception e) {
            responeData = new ResponeData(result.status);
        }
        return responeData;
    }

    protected void deliverResult(ResponeData responeData) {
        // A null callback is allowed; the result is then dropped.
        super.onPostExecute(responeData);
        if (callback != null) {
            callback.onResponse(responeData, appId);
        }
    }
}
