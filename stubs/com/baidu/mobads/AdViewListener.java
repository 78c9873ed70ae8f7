/*
 * Stand-in for the Baidu ad SDK, which no registry serves: the events of a banner AdView. The
 * stand-in only ever calls onAdFailed.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);
}
