/*
 * Runs on its own thread for loadConfigWithOption: deletes the old config file when a refresh is
 * forced, copies the bundled zone.cfg asset to the path, then pulls the config from the network.
 * The two steps sit in separate try blocks, so a failed copy is logged and the pull still runs.
 */
package com.tormelin.zone.style;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.util.file.FileBytes;

import java.io.File;

final class ZoneConfigCopyTask implements Runnable
{
    final String path;
    final boolean forceRefresh;
    final DataPullover pullover;
    final DataPullListener callback;
    
    ZoneConfigCopyTask(String path, boolean forceRefresh, DataPullover pullover, DataPullListener callback)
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
            file.delete();
        }
        
        // 复制assets下的zone.cfg文件
        try
        {
            // 复制
            FileBytes.copyAsset(ApplicationInit.appContext, ZoneConfig.CONFIG_FILE_NAME, path);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }

        // 拉取配置
        try
        {
            // 拉取配置
            ZoneConfig.pullConfig(pullover, path, callback);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
    }

}
