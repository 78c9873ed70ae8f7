/*
 * Wraps the analytics SDK behind one lazily created instance per process. initAnalytics must run
 * first: it starts the SDK with the configured app key, device id and channel, then requests
 * online parameters and registers OnlineConfigListener, which writes them into AppConfig2 and
 * related config. The resume, pause and event wrappers catch and log exceptions so that SDK
 * failures do not reach the calling screen; onKillProcess lets them propagate.
 */
package com.tormelin;

import android.content.Context;

import com.tormelin.changdulib.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.Map;

public class AnalyticsAgent {
        
    private static String appKey = AppConfig.analyticsAppKey;
    private static String channelId = AppConfig.analyticsChannelId;

    private static AnalyticsAgent instance = null;

    public static AnalyticsAgent getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AnalyticsAgent.class) {
                if (instance == null)
                    instance = new AnalyticsAgent();
            }
        }
        return instance;
    }
    
    private AnalyticsAgent() {
        setup();
    }
    
    
    public void initAnalytics(Context context) {
        try {
            UMConfigure.init(context, appKey, ApplicationInit.deviceId, UMConfigure.DEVICE_TYPE_PHONE, channelId);
            Logger.e("================" + ApplicationInit.appPackageName + "============APP_KEY=" + appKey);
            // A return within 30000 ms (30 s) after leaving continues the same analytics session
            // instead of starting a new one.
            MobclickAgent.setSessionContinueMillis(30000);
            UMConfigure.setLogEnabled(AppConfig.logEnabled);
            OnlineConfigAgent.getInstance().updateOnlineConfig(context);
            // The listener is attached right after the update request, and the values it receives
            // change the config statics at runtime.
            OnlineConfigAgent.getInstance().setOnlineConfigListener(new OnlineConfigListener(this));
        } catch (Exception e) {
            Logger.e(e);
        }
    }
    
    public void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }
    
    public void onResume(Context context) {
        try {
            MobclickAgent.onResume(context);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void onPause(Context context) {
        try {
            MobclickAgent.onPause(context);
        }catch (Exception e){
            Logger.e(e);
        }
    }
    
    public void onEvent(Context context, String keyId) {
        try {
            MobclickAgent.onEvent(context, keyId);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void onEventWithLabel(Context context, String keyId, String label) {
        try {
            MobclickAgent.onEvent(context, keyId, label);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void onEventWithParams(Context context, String keyId, Map<String, String> params) {
        try {
            MobclickAgent.onEvent(context, keyId, params);
        } catch (Exception e) {
            Logger.e(e);
        }
    }
    
    private void setup() {
        
    }
}
