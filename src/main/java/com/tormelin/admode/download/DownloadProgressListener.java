/*
 * Forwards a task's progress value to the registered client, using the record found by task id in
 * the shared map; nothing is sent without both a client and a record.
 */
package com.tormelin.admode.download;

import com.nd.download.core.DownloadCallbacks.OnProgressListener;

/**
 * 下载进度监听器
 */
class DownloadProgressListener implements OnProgressListener
{

    DownloadProgressListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onProgress(int taskId, int progress)
    {
        if(service.downloadListener != null)
        {
            DownloadData downloadData = DownloadManagerService.downloadDataMap.get(taskId);
            if(downloadData != null)
            {
                // Client exceptions are dropped so they don't reach the engine's callback.
                try
                {
                    // Values above 1000 are clamped, so 1037 is reported as 1000; smaller values,
                    // negatives included, pass through unchanged.
                    if(progress > 1000)
                    {
                        progress = 1000;
                    }
                    service.downloadListener.onProgressPercent(downloadData.getType(), downloadData.getDownloadUrl(), progress);
                }
                catch(Exception exception)
                {
                }
            }
        }
    }

    final DownloadManagerService service;
}
