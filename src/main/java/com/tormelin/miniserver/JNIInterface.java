/*
 * Keeps one static MiniHttpServer and the paths it needs; FileTransferActivity calls it to start,
 * query and stop the server. startServer must run first, because it records localIp and
 * serveRootPath. ensureArchiveExtracted then uses serveRootPath to unpack the page archive, and
 * httpStart uses it to build the server. The query and stop methods treat a null server as none
 * running.
 */
package com.tormelin.miniserver;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.FileDownloader;

import java.io.File;
import java.io.IOException;

public class JNIInterface {
    private static String tempDirName = "tmp";
    /**
     * Built once at class load from the storage root; the zip is downloaded to, and read from,
     * archivePath under this folder.
     */
    private static String backupDir = StoragePaths.getRootPath() + "/download/backup";
    private static String archiveName = "wifitransefer.zip";
    private static String archivePath = backupDir + File.separator + archiveName;

    private static String localIp;

    public static String getLocalIp() {
        return localIp;
    }

    public static boolean startServer(String parentDir, String backupDir, Activity activity, int port) {
        WifiInfo wi = ((WifiManager) activity.getSystemService("wifi")).getConnectionInfo();
        String serviceRoot = parentDir;
        // Reset on every start because ensureArchiveExtracted may put the font folder in front of
        // it.
        tempDirName = "tmp";
        int i = wi.getIpAddress();
        localIp = (i & 0xFF) + "." + ((i >> 8) & 0xFF)
                + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
        serveRootPath = new String(serviceRoot + File.separator + tempDirName);
        ensureArchiveExtracted(activity);
        serverMode = 1;
        int ret = httpStart(parentDir, backupDir, localIp, String.format("%d", serverMode), port);
        if (ret == 0)
            return true;
        else
            return false;
    }

    public static void ensureArchiveExtracted(Context activity) {
        File ajf = new File(archivePath);
        // The archive is fetched only when it is not yet in the backup folder; extraction then
        // runs on every call.
        if (ajf == null || !ajf.exists()) {
            FileDownloader d = new FileDownloader(activity, downloadSource, backupDir, archiveName);
            d.download(true);
        }
        ZipCompressFile uz = new ZipCompressFile(archivePath);
        try {
            // If serveRootPath contains the font folder name F, as in root/F/tmp, extraction goes
            // to root/F/tmp instead of root/tmp. That is the folder httpStart serves.
            if (serveRootPath.contains(ApplicationInit.appContext.getResources().getString(R.string.font))) {
                tempDirName = ApplicationInit.appContext.getResources().getString(R.string.font) + File.separator
                        + tempDirName;

            }
            uz.extractAll(StoragePaths.getRootPath() + File.separator + tempDirName, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the server; with force false the caller has checked that no file is being received.
     */
    public static void httpStop(boolean force) {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Starts the server on port (or a free one): it serves the page extracted into serveRootPath
     * and stores uploaded files in parentDir. Returns 0 on success.
     */
    private static int httpStart(String parentDir, String backupDir, String staticString, String version, int port) {
        // Stops any earlier server first, so at most one is held at a time.
        httpStop(true);
        MiniHttpServer started = new MiniHttpServer(new File(serveRootPath), new File(parentDir));
        // On failure server stays null, so the query methods report 0.
        if (!started.start(port)) {
            return -1;
        }
        server = started;
        return 0;
    }

    /** The number of files being uploaded now. */
    public static int httpIsUploadfile() {
        return server == null ? 0 : server.getUploadCount();
    }

    public static int getListeningPort() {
        return server == null ? 0 : server.getPort();
    }

    private static MiniHttpServer server;

    private static final String downloadSource = AppConfig.wifiTransferZipUrl;
    private static String serveRootPath = null;

    private static int serverMode = 0;
}
