/*
 * Completes the engine's stop of a task in the way service.currentAction asks for, then clears the
 * task's map entry and resets currentAction to -1. currentAction is a single field shared by all
 * tasks, set by the service's binder calls just before they cancel a task. Action 1 deletes the
 * record and its temp file. Action 3 sets the record to state 1 and sends onPause. Action 2 sets
 * state 3, sends onCancel and gives a waiting record a new engine task.
 */
package com.tormelin.admode.download;

import com.tormelin.ApplicationInit;
import com.nd.download.core.DownloadCallbacks.OnStateChangeListener;
import com.nd.net.download.DownloadEngine;

import java.io.File;
import java.util.HashMap;

class DownloadStateListener implements OnStateChangeListener
{

    DownloadStateListener(DownloadManagerService downloadmanagerservice) {
        this.service = downloadmanagerservice;
    }

    /**
     * 按当前请求的操作处理已停止的任务
     * @param taskId 下载任务ID
     */
    @Override
    public void onStateChanged(int taskId)
    {
        // State changes for ids without a record do nothing and leave currentAction unchanged.
        DownloadData downlodData = DownloadManagerService.downloadDataMap.get(taskId);

        if(downlodData != null)
        {
            try
            {
                // 1 removes the task and its temp file. 2 marks it state 3 and starts the first
                // entry in state 4 that no task downloads yet (the newer one that startDownload
                // began has its task). 3 pauses it. Any other value only clears the map entry below.
                switch(service.currentAction)
                {
                default:
                    break;

                case 1:
                    //删除任务
                    service.resumePausedDownload(ApplicationInit.appContext, service.downloadListener, service.downloadList, service.taskManager);
                    service.downloadList.remove(downlodData);
                    // The partial file is the file name plus ".temp". This matches the target
                    // that downloadFile is given below.
                    File file = new File((new StringBuilder(String.valueOf(downlodData.getFileName()))).append(".temp").toString());
                    file.delete();

                    if(service.downloadListener != null)
                    {
                        service.downloadListener.onStart(downlodData.getType(), downlodData.getDownloadUrl());
                    }
                    break;

                case 2:
                    downlodData.setState(3);
                    if(service.downloadListener != null)
                    {
                        try
                        {
                            service.downloadListener.onCancel(downlodData.getType(), downlodData.getDownloadUrl());
                        }
                        catch(Exception exception)
                        {
                        }
                    }
                    DownloadData data = service.findByStatus(4, service.downloadList);
                    if(data != null && DownloadManagerService.downloadDataMap.indexOfValue(data) < 0)
                    {
                        DownloadEngine.getInstance().setStartPosition(0L);
                        String urlDownloadFile = data.getDownloadUrl();
                        HashMap hashmap = new HashMap();
                        // downloadFile returns the new task id, which becomes both the record's id
                        // and its key in the map, so later engine callbacks for that task find
                        // this record.
                        data.setId(service.downloadFile(urlDownloadFile, (new StringBuilder(String.valueOf(data.getFileName()))).append(".temp").toString(), false, hashmap, service.taskManager, ApplicationInit.appContext));
                        DownloadManagerService.downloadDataMap.put(data.getId(), data);
                    }
                    break;

                case 3:
                    //暂停下载
                    downlodData.setState(1);
                    if(service.downloadListener != null)
                    {
                        try
                        {
                            service.downloadListener.onPause(downlodData.getType(), downlodData.getDownloadUrl());
                        }
                        catch(Exception exception)
                        {
                        }
                    }
                    // After a pause the next waiting download is offered a start, as in case 1.
                    service.resumePausedDownload(ApplicationInit.appContext, service.downloadListener, service.downloadList, service.taskManager);
                    break;
                }

            }
            catch(Exception exception)
            {
            }

            // This cleanup runs after every case, even when a case threw, because the catch above
            // swallows the exception; the key removed is the stopped task's id.
            DownloadManagerService.downloadDataMap.remove(taskId);
            // -1 matches no case, so a later state change with no new action only clears its map
            // entry.
            service.currentAction = -1;
        }
    }


    final DownloadManagerService service;
}
