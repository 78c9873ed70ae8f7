/*
 * Settles the final name of a finished download on a background thread, then reports the result on
 * the main thread. resolveFileName picks a target path for the engine's "<name>.temp" file,
 * renames the file to it when it can, and stores the path where the content ends up as the
 * record's file name. finishDownload then updates the service's list and tells the client.
 */
package com.tormelin.admode.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.net.download.DownloadEngine;
import com.tormelin.ApplicationInit;

import java.io.File;

class FileRenameTask extends AsyncTask

{
    
    /**
     * taskId is the engine's id for the finished task, used to ask the engine for its file name.
     */
    FileRenameTask(DownloadFinishListener2 downloadFinishListener, DownloadData data, int taskId)
    {
        this.downloadFinishListener = downloadFinishListener;
        this.data = data;
        downloadId = taskId;
    }
    
    @Override
    protected Object doInBackground(Object params[])
    {
        // The params are not read, and the result is always null.
        return resolveFileName((String[])params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        // Runs on the main thread; the null result is passed to finishDownload, which does not use
        // it.
        finishDownload((Integer)result);
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    protected Integer resolveFileName(String... params)
    {
        String path;
        int dotIndex;
        int separatorIndex;
        int extDotIndex;
        
        if(data != null)
        {
            path = data.getFileName();
            TextUtils.isEmpty(data.getFileName());
            String newPath;
            // Silent records keep their path as is; others may gain an extension or get a
            // generated name.
            if(!data.isSilent())
            {
                // A dot counts only after the last separator: "/sdcard/dl/game.zip" has its dot at
                // 15 and separator at 10, while "/sdcard/my.dir/game" has its dot at 10, before
                // the separator at 14.
                dotIndex = path.lastIndexOf(".");
                String extension = "";
                separatorIndex = path.lastIndexOf(File.separator);
                
                try
                {
                    String urlPath = data.getDownloadUrl();
                    int queryIndex = data.getDownloadUrl().indexOf("?");
                    
                    if(queryIndex > -1)
                    {
                        urlPath = urlPath.substring(0, queryIndex);
                    }
                    
                    extDotIndex = urlPath.lastIndexOf(".");
                    
                    if(extDotIndex > -1)
                    {
                        extension = urlPath.substring(extDotIndex);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                // No dot, a dot at index 0, or a dot only in a directory name means the path has
                // no extension, and FileNameGenerator builds the name from the record and the
                // engine's file name for this task.
                if(dotIndex <= 0 || separatorIndex > dotIndex)
                {
                    newPath = FileNameGenerator.generate(data, DownloadEngine.getInstance().getFileName(downloadId));
                }
                else
                {
                    // The URL's extension is appended only when the path lacks it, compared
                    // without case: "/sdcard/dl/game.zip" with ".apk" becomes
                    // "/sdcard/dl/game.zip.apk", while "/sdcard/dl/game.APK" is kept as it is.
                    if(TextUtils.isEmpty(extension) || path.toLowerCase().endsWith(extension.toLowerCase()))
                    {
                        newPath = path;
                    }
                    else
                    {
                        newPath = path + extension;
                    }
                }
            }
            else
            {
                newPath = path;
            }
            
            String finalPath = newPath;
            try
            {
                // Nothing is renamed when either path is empty, and finalPath then stays newPath;
                // it also stays newPath when the temp file does not exist.
                if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(newPath))
                {
                    // The engine wrote the path plus ".temp" (as the service started it).
                    File file = new File(path + ".temp");
                    File newFile = new File(newPath);
                    // renameTo runs only when the temp file exists and the target does not, so an
                    // existing file is never overwritten.
                    if(file.exists() && (newFile.exists() || !file.renameTo(newFile)))
                    {
                        // The content stays under the temp name.
                        finalPath = file.getPath();
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            // The file name is set to where the content actually is after the rename attempt.
            data.setFileName(finalPath);
        }
        
        return null;
    }
    
    /**
     * Marks the data as state 2, drops it from the service list and starts the waiting download.
     * It then sends onStart and, after reset, onDelete to the registered client.
     */
    protected void finishDownload(Integer integer)
    {
        super.onPostExecute(integer);
        
        if(data != null)
        {
            data.setState(2);
            
            if(downloadFinishListener.service.downloadList != null && downloadFinishListener.service.downloadList.contains(data))
            {
                downloadFinishListener.service.downloadList.remove(data);
            }
            // a download that a newer one set waiting goes on, as after a failure, pause or delete
            downloadFinishListener.service.resumePausedDownload(ApplicationInit.appContext, downloadFinishListener.service.downloadListener, downloadFinishListener.service.downloadList, downloadFinishListener.service.taskManager);
            
            if(downloadFinishListener.service.downloadListener != null && data != null)
            {
                try
                {
                    downloadFinishListener.service.downloadListener.onStart(data.getType(), data.getDownloadUrl());
                }
                catch(Exception exception)
                {
                }
            }
            
            data.reset();
            // A Throwable from onDelete is printed rather than passed up, so finishDownload
            // returns normally.
            try
            {
                if(downloadFinishListener.service.downloadListener != null)
                {
                    downloadFinishListener.service.downloadListener.onDelete(data.getType(), data.getDownloadUrl());
                }
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    //是下载完成时的监听器
    final DownloadFinishListener2 downloadFinishListener;
    /**
     * May be null, in which case both steps do nothing.
     */
    final DownloadData data;
    /**
     * Used only to ask the engine for the file name when a name has to be generated.
     */
    final int downloadId;
}
