/*
 * Handles a read-ajax action by pulling an ACT response for the action's URL and handing the
 * result to a StyleViewPullListener, which fills the target view. The listener keeps the pullover,
 * the cache flag, the target view and the bundle so that the pull listener can read them back
 * through its owner reference. Nothing happens without a pullover.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.view.View;

import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadAjaxNdAction;

import java.io.File;

final class AjaxActionListener implements ReadAjaxNdAction.ReadAjaxListener
{
    /**
     * All four fields are read later by StyleViewPullListener; targetView and bundle may be null
     * there.
     */
    final DataPullover pullover;
    final boolean clearCache;
    final View targetView;
    final Bundle bundle;
    
    AjaxActionListener(DataPullover pullover, boolean clearCache, View targetView, Bundle bundle)
    {
        this.pullover = pullover;
        this.clearCache = clearCache;
        this.targetView = targetView;
        this.bundle = bundle;
    }
    
    @Override
    public boolean onByteReading(int requestCode, NdAction.ActionParams params)
    {
        String path = null;
        String url;
        
        // 取缓存数据
        if (pullover != null)
        {
            path = pullover.getCachePath(DataPullover.Protocol.ACT, requestCode, null, params.getCacheKey(),
                    ProtocolData.Response_8001.class);
            
            // Deletes the cached file before the pull when clearCache is set, so the pull that
            // follows does not find the old file at that path.
            if (clearCache)
            {
                File file = new File(path);
                file.delete();
            }
        }

        if (pullover != null)
        {
            url = UrlUtil.formatUrl(params.getUrl());
            
            pullover.pullNdData(DataPullover.Protocol.ACT, requestCode, url,
                    ProtocolData.Response_8001.class, null, path, new StyleViewPullListener(this), true);
        }

        // Always returns false, even when a pull was started, unlike the page listeners, which
        // return true.
        return false;
    }
}
