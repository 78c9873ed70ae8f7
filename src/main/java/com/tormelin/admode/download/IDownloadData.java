package com.tormelin.admode.download;

import android.os.IBinder;
import android.os.IInterface;

/**
 * A download record as IDownloadService passes it: DownloadData is its own binder, so the
 * service reads it back from the binder that the caller wrote.
 */
public interface IDownloadData extends IInterface {
    boolean isEnabled();

    int getProgress();

    void setProgress(int progress);

    int getTotalSize();

    void setTotalSize(int totalSize);

    String getDescription();

    void setDescription(String description);

    int getErrorCode();

    void setErrorCode(int errorCode);

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    String getMd5();

    void setMd5(String md5);

    int getType();

    void setType(int type);

    String getPackageName();

    void setPackageName(String packageName);

    String getAppName();

    void setAppName(String appName);

    String getFileName();

    void setFileName(String fileName);

    String getIconUrl();

    void setIconUrl(String iconUrl);

    String getInstallPath();

    void setInstallPath(String installPath);

    int getId();

    void setId(int id);

    String getApkPath();

    void setApkPath(String apkPath);

    int getRetryTimes();

    void setRetryTimes(int retryTimes);

    class Stub {
        /**
         * The record behind a binder that IDownloadService read; null for null or for another
         * kind of binder. Records are passed within the app's process, so the binder is the
         * record itself.
         */
        public static IDownloadData asInterface(IBinder binder) {
            return binder instanceof IDownloadData ? (IDownloadData) binder : null;
        }
    }
}
