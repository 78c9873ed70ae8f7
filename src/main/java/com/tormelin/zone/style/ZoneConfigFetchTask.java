/*
 * Runs on its own thread for loadConfig: deletes the old file on a forced refresh, copies the
 * bundled zone.cfg asset to the path, then reads the config from that local file. Copy and read
 * share one try block, so a failed copy skips the read and the listener is not called.
 */
package com.tormelin.zone.style;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.util.file.FileBytes;

import java.io.File;

final class ZoneConfigFetchTask implements Runnable
{
    final String path;
    final boolean forceRefresh;
    final DataPullover pullover;
    final DataPullListener callback;
    
    ZoneConfigFetchTask(String path, boolean forceRefresh, DataPullover pullover, DataPullListener callback)
    {
        this.path = path;
        this.forceRefresh = forceRefresh;
        this.pullover = pullover;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        File file = new File(path);
        // 如果文件刷新，删除旧文件
        if (forceRefresh && file.exists() && file.isFile())
        {
            FileBytes.deleteFile(file);
        }
        
        // 复制assets下的zone.cfg文件
        try
        {
            // 复制
            FileBytes.copyAsset(ApplicationInit.appContext, ZoneConfig.CONFIG_FILE_NAME, path);
            // 拉取配置
            ZoneConfig.pullCachedConfig(pullover, path, callback);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
    }

}
