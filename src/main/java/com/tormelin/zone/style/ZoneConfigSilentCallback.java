/*
 * Receives the cached config delivered before a network fetch when loadConfigWithOption asks for
 * it. It stores the result, updates Utils.sCachedValue and forwards to the listener, without the
 * sign-in and game updates of ZoneConfigSignCallback. Errors are dropped, so a failed cache read
 * is not reported; the fetch that follows reports its own.
 */
package com.tormelin.zone.style;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

final class ZoneConfigSilentCallback implements DataPullListener
{
    final DataPullListener callback;
    
    ZoneConfigSilentCallback(DataPullListener callback)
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
    }
}
