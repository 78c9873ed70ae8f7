/*
 * Receives a config read from the local file: it stores the result as the static zone config,
 * copies addToShelfNum into Utils.sCachedValue when the result is non-null, then forwards the
 * result to the wrapped listener. Errors are passed on unchanged.
 */
package com.tormelin.zone.style;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

final class ZoneConfigCallback implements DataPullListener
{
    final DataPullListener callback;
    
    ZoneConfigCallback(DataPullListener callback)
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
        // A null result is stored too, which clears any config loaded before.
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
