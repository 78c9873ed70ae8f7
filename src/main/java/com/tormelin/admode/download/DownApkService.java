/*
 * Runs APK downloads as an Android service that can be started with an intent or bound through a
 * binder built around itself. Each request goes through handleDownloadIntent, which drops
 * duplicate or empty URLs, records the URL, builds a completion callback and a start notification,
 * and then hands the URL and a cache file path to the downloader created in onCreate. One
 * notification builder is shared by every download, and the start notification is posted under the
 * URL's hash.
 */
package com.tormelin.admode.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownApkService extends Service {

    private DefaultDownloader downloader;
    private DownloadFactory.DownloadCallback<Integer> progressCallback;

    /**
     * May be null; handleDownloadIntent checks it before reporting a new download.
     */
    DownloadServiceContracts.ServiceListener progressListener;
    NotificationManager notificationManager = null;
    private Notification.Builder notificationBuilder = null;
    private int lastProgress = 0;

    long downloadedBytes = 0L;
    long progressMax = 100L;

    String fileSuffix = ".apk";

    /**
     * URLs already handed to the downloader; a second intent for one of them is ignored.
     */
    List<String> urlsInProgress = new ArrayList<>();

    private DownloadServiceContracts.ServiceBinderStub binder = new ServiceConnectionCallback(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = new DefaultDownloader(getBaseContext());
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        com.nd.net.download.DownloadEngine.getInstance().setInterval(1000);
    }

    /**
     * A started service (SkinUpdateCallback's startService) gets its download here, as a bound
     * client's handleIntent does.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        handleDownloadIntent(intent);
    }

    void handleDownloadIntent(Intent intent) {
        if (intent == null)
            return;

        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        // String.valueOf turns a null url into "null", so hashCode cannot throw even though a null
        // url is rejected just after; e.g. path /sdcard gives /sdcard/temp<hash>.cache.
        String cache = path + File.separator + "temp" + String.valueOf(url).hashCode() + ".cache";
        String fileName = intent.getStringExtra("file");
        if (((urlsInProgress.contains(url)) || (TextUtils.isEmpty(url)))) {
            return;
        } else {
            Toast.makeText(this, "开始下载 " + fileName, Toast.LENGTH_SHORT).show();
            urlsInProgress.add(url);
            // Overwritten on each request; the same instance is also passed directly to the
            // downloader below.
            this.progressCallback = new DownloadFinishListener(this, cache, fileName, path, url);

            if (this.progressListener != null) {
                this.progressListener.onMessage(0, url);
            }
            showStartNotification(url, fileName);
            downloader.downloadToFileWithFlag(url, cache, false, this.progressCallback, 5000);
        }
    }

    @SuppressLint("NewApi")
    private void showStartNotification(String url, String fileName) {
        Notification notification = buildProgressNotification(0, fileName);
        // Replaces the determinate bar just set with an indeterminate one until real progress is
        // reported.
        this.notificationBuilder.setProgress(0, 0, true);
        notification = this.notificationBuilder.getNotification();
        // The notification id is url.hashCode(), so later notifications for the same URL replace
        // this one.
        this.notificationManager.notify(url.hashCode(), notification);
    }

    @SuppressLint("NewApi")
    Notification buildProgressNotification(int progress, String fileName) {
        if (this.notificationBuilder == null) {
            this.notificationBuilder = createNotificationBuilder(fileName);
        }
        this.notificationBuilder.setContentTitle(fileName);
        // Progress is on a 0..1000 scale, so callers pass tenths of a percent.
        this.notificationBuilder.setProgress(1000, progress, false);
        return this.notificationBuilder.getNotification();
    }

    @SuppressLint("NewApi")
    private Notification.Builder createNotificationBuilder(String fileName) {
        Notification.Builder builder = new Notification.Builder(this);

        // getIdentifier returns 0 when this package has no drawable named icon.
        builder.setSmallIcon(getResources().getIdentifier("icon", "drawable", this.getPackageName()));
        builder.setContentText("正在下载");

        return builder;
    }
}
