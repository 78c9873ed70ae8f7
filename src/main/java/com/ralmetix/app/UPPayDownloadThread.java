/*
 * Background thread that makes sure the UPPay plugin apk exists at apkPath, downloading it only
 * when the file is absent or empty. It then sends message -5 to the activity's installHandler for
 * success or -6 for failure.
 */
package com.ralmetix.app;

import com.ralmetix.util.FileDownloader;

import java.io.File;

class UPPayDownloadThread extends Thread {
    final iCDPayChooseMoneyUPPayActivity activity;

    UPPayDownloadThread(iCDPayChooseMoneyUPPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starts as true, so a file already present counts as success.
        boolean success = true;

        try {
            this.activity.downloading = true;
            File apkFile = new File(this.activity.apkPath);
            if(!apkFile.exists() || apkFile.length() <= 0L) {
                File dir = new File(this.activity.downloadDir);
                dir.mkdirs();
                success = FileDownloader.downloadFile(this.activity.apkDownloadUrl, this.activity.apkPath);
            }
        } catch (Exception e) {
            // An exception leaves success unchanged, so the reported message depends on the value
            // it held before the throw.
            e.printStackTrace();
        }

        if(success) {
            this.activity.installHandler.sendEmptyMessage(-5);
        } else {
            this.activity.installHandler.sendEmptyMessage(-6);
        }

        // The flag is cleared only after the result message has been queued.
        this.activity.downloading = false;
    }
}
