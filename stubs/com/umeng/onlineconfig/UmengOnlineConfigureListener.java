/*
 * Stand-in for the umeng online config SDK (see OnlineConfigAgent): told when config data arrives.
 */
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
