package com.tormelin.admode.apk.download;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.tormelin.ApplicationInit;
import com.tormelin.admode.download.DownloadCallbackStub;
import com.tormelin.admode.download.DownloadData;
import com.tormelin.admode.download.DownloadManagerService;
import com.tormelin.admode.download.DownloadServiceConnection;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the apk files that ad pages offer through DownloadManagerService and installs each one
 * when it has come. The service stays bound while a download runs.
 */
public class AdDownloadHelper {

    /**
     * The records handed to the service, by download url, until their files have come or failed.
     */
    private static final Map<String, DownloadData> downloads = new HashMap<String, DownloadData>();
    private static DownloadServiceConnection connection;

    /**
     * Where an ad's apk of this name is saved: the app's download folder.
     */
    public static String getFilePath(String fileName) {
        return StoragePaths.getWritablePath("/download/" + fileName);
    }

    /**
     * Hands the record to the service, binding it first when it is not bound.
     */
    public static synchronized void startDownload(DownloadData data) {
        downloads.put(data.getDownloadUrl(), data);
        if (connection == null) {
            connection = new DownloadServiceConnection() {
                @Override
                public void onConnected() {
                    try {
                        getService().registerCallback(new InstallCallback());
                        synchronized (AdDownloadHelper.class) {
                            for (DownloadData waiting : downloads.values()) {
                                getService().addDownload(waiting);
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            Context context = ApplicationInit.appContext;
            context.bindService(new Intent(context, DownloadManagerService.class), connection, Context.BIND_AUTO_CREATE);
        } else if (connection.getService() != null) {
            try {
                connection.getService().addDownload(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops a record; the service is unbound when none is left.
     */
    static synchronized DownloadData finish(String url) {
        DownloadData data = downloads.remove(url);
        if (downloads.isEmpty() && connection != null) {
            ApplicationInit.appContext.unbindService(connection);
            connection = null;
        }
        return data;
    }

    /**
     * The service's client: onDelete tells of a file that has come (FileRenameTask has named it),
     * onRemove of a download that failed.
     */
    static class InstallCallback extends DownloadCallbackStub {
        @Override
        public void onDelete(int opId, String url) throws RemoteException {
            DownloadData data = finish(url);
            if (data != null) {
                Utils.installApk(ApplicationInit.appContext, data.getFileName());
            }
        }

        @Override
        public void onRemove(int opId, String url) throws RemoteException {
            finish(url);
        }
    }
}
