/*
 * Builds the signed form request for one ad and sends it, and fires tracking URLs. Both entry
 * points check the thread: on the main thread they hand the HTTP work to an AsyncTask, elsewhere
 * they run it inline, so on a worker thread requestAd blocks and calls back before returning.
 */
package com.tormelin.sensetimeadvertise.net;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tormelin.advertise.AdType;
import com.tormelin.AppMetaData;
import com.tormelin.sensetimeadvertise.bean.ResponeData;
import com.tormelin.sensetimeadvertise.bean.request.RequestData;
import com.tormelin.sensetimeadvertise.util.DataEncryptor;
import com.tormelin.sensetimeadvertise.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

public class AdLoader {
    /**
     * Package-visible so AdRequestTask posts to the same endpoint.
     */
    static String apiUrl = "http://api-ad.sensetime.com/sensead/v1/getad";
    private static String secretKey = "";

    /**
     * 请求广告，在主线程中异步执行，其他线程中同步执行
     * @param context context
     * @param adPosId adPosId
     * @param adType adType
     * @param callback callback
     */
    public static void requestAd(Context context, String adPosId, AdType adType, ResponseCallback callback) {
        String appId = AppMetaData.getMetaData(context, "SENSETIME_APP_ID");
        String jsonData = RequestData.getDataString(context, adPosId, adType);
        Map<String, String> sendMap = new HashMap<>();
        // If encryption throws, the data entry is left out and the request goes on without it.
        try {
            sendMap.put("data", DataEncryptor.encrypt(jsonData, secretKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMap.put("app_id", appId);
        sendMap.put("timestamp", System.currentTimeMillis() + "");
        sendMap.put("app_version", "1.0.0");
        // Added last, so the signature covers the other four entries (three if encryption failed)
        // and never itself.
        sendMap.put("sign", SignUtil.sign(sendMap, secretKey));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The callback then runs later on the main thread, from onPostExecute.
            new AdRequestTask(sendMap, callback, appId).execute(new Void[0]);
        } else {
            HttpResult result = HttpUtil.postForm(apiUrl, sendMap, "utf-8");
            ResponeData responeData;
            try {
                // Any exception here, including the NullPointerException when parsing yields null,
                // falls back to a response carrying only the HTTP status.
                responeData = JSON.parseObject(result.body, ResponeData.class);
                responeData.responseStatus = result.status;
            } catch (Exception e) {
                responeData = new ResponeData(result.status);
            }
            if (callback != null) {
                callback.onResponse(responeData, appId);
            }
        }
    }

    /**
     * 上报广告事件
     */
    public static void reportTracking(final String trackingUrl) {
        // The report's result is ignored on both paths.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new TrackingReportTask(trackingUrl).execute(new Void[0]);
        } else {
            HttpUtil.httpGet(trackingUrl);
        }
    }

    public interface ResponseCallback {
        void onResponse(ResponeData response, String appId);
    }

}
