/*
 * Handles a config fetched from the network. Like the other config callbacks, it stores the
 * result, updates Utils.sCachedValue and forwards it to the listener; it then also refreshes the
 * stored sign-in time and message and saves game entries to the "hgameinfo" preferences. A null
 * result stops after forwarding.
 */
package com.tormelin.zone.style;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.home.SignNotificationScheduler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

final class ZoneConfigSignCallback implements DataPullListener
{
    final DataPullListener callback;
    
    ZoneConfigSignCallback(DataPullListener callback)
    {
        this.callback = callback;
    }
    
    @Override
    public void onPulled(int resultCode, Object result, DataPullover.PullResult callback)
    {
        handleResult(resultCode, (ProtocolData.Response_10011) result, callback);
    }

    @Override
    public void onError(int resultCode, int errorCode, DataPullover.PullResult callback)
    {
        if (this.callback != null)
        {
            this.callback.onError(resultCode, errorCode, callback);
        }
    }
    
    public void handleResult(int resultCode, ProtocolData.Response_10011 result, DataPullover.PullResult pullResult)
    {
        ZoneConfig.setZoneConfig(result);
        
        if (result != null)
        {
            Utils.sCachedValue = result.addToShelfNum;
        }
        
        if (callback != null)
        {
            callback.onPulled(resultCode, result, pullResult);
        }
        
        // The listener is called before the sign-in and game updates below, and a null result
        // stops here.
        if (result == null)
        {
            return;
        }
        
        // 如果签到有变更
        boolean signChanged = Utils.isSignTipShown() &&
            (!result.signTime.equals(Utils.getSignTime()) ||
             !result.signMsg.equals(Utils.getSignText()));

        // 更新签到配置
        if (!TextUtils.isEmpty(result.signTime))
        {
            // The change test above compares against the stored values before they are overwritten
            // here; signTime and signMsg must be non-null for it. Empty values keep the stored
            // time or message.
            Utils.setSignTime(result.signTime);
        }
        
        if (!TextUtils.isEmpty(result.signMsg))
        {
            Utils.setSignText(result.signMsg);
        }
        
        // 按新的签到时间重设提醒
        if (signChanged)
        {
            // The reminder is rescheduled only when a sign tip is shown and the time or the
            // message differs from the stored one.
            SignNotificationScheduler.scheduleSignNotification();
        }
        
        if (result.cpGameMap != null && result.cpGameMap.size() > 0)
        {
            SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("hgameinfo", 0);
            SharedPreferences.Editor e = sp.edit();
            // Each entry writes two keys: the gameId as text mapped to key, and packageId mapped
            // to channel, e.g. gameId 7 gives key "7"; later entries overwrite earlier ones with
            // the same key.
            for (int i = 0; i < result.cpGameMap.size(); i++)
            {
                e.putString(String.valueOf(result.cpGameMap.get(i).gameId), result.cpGameMap.get(i).key);
                e.putString(result.cpGameMap.get(i).packageId, result.cpGameMap.get(i).channel);
            }
            // commit writes synchronously on the thread running this callback.
            e.commit();
        }
    }

}
