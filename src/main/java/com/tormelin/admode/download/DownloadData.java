/*
 * Holds one download record: app and file identity, progress, error details, retry count and a
 * bit-flag state word, plus a separate state value. It is Parcelable, writing and reading sixteen
 * fields in one fixed order so a copy can cross processes, and it is also its own Binder, which
 * asBinder returns. The flag tests check the state word against the STATE_* masks, buildFilePath
 * places files under external storage, and requestInstallReport sends a signed report request for
 * a package.
 */
package com.tormelin.admode.download;

import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.admode.netprotocol.url.SignedUrlBuilder;
import com.tormelin.admode.netprotocol.response.Response32004;

import java.io.File;

public class DownloadData extends Binder implements Parcelable, IDownloadData {
    /**
     * Bit 28 (0x10000000). Each STATE_* value is this bit plus one more: 0x1 for pending, 0x10 for
     * failed and 0x100 for finished.
     */
    public static final int FLAG_BASE = 268435456;
    public static final int STATE_PENDING = 268435457;
    public static final int STATE_FAILED = 268435472;
    public static final int STATE_FINISHED = 268435712;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;
    public static final int TYPE_20 = 20;
    public static final String AUDIO_FILE_DIR = "com/tormelin/admode/download/\u7ae0\u8282\u9605\u8bfb\u97f3\u9891\u6587\u4ef6";
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    public static final int OPTION_OFF = 0;
    public static final int OPTION_ON = 1;
    /**
     * Android looks up a public static field with exactly this name to rebuild records from a
     * Parcel.
     */
    public static final Parcelable.Creator<DownloadData> CREATOR = new DownloadDataCreator();
    public Response32004.ResponseInfo responseInfo;
    private int type;
    private String packageName;
    private int totalSize;
    private String targetPath;
    public Object extraData;
    /**
     * Stays -1 until setId or readFromParcel assigns a value; errorCode starts at the same value.
     */
    private int id = -1;
    private String appName = "";
    private String fileName = "";
    private String iconUrl = "";
    private String installPath = "";
    private String md5 = "";
    private String errorMessage = "";
    private int errorCode = -1;
    private String description = "";
    private int progress = 0;
    private String apkPath = null;
    private int retryTimes = 0;
    private int statusCode = 0;
    private String downloadUrl = "";
    private boolean enabled = true;
    private boolean silent = false;
    /**
     * Bit-flag state word tested by isRunning, isPending, isFailed and isFinished; unlike state,
     * it travels through the Parcel.
     */
    private int flags = 0;
    /**
     * The record's DownloadManagerService.STATUS_* value; records stay in the app's process, so it
     * is not parcelled.
     */
    private int state;

    public DownloadData() {
    }

    /**
     * Rebuilds a record from a Parcel written by writeToParcel, reading the fields in the same
     * order.
     */
    public DownloadData(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return this.targetPath;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isFinished() {
        // The + binds tighter than &, so this masks bit 28 and 0x100 together; it is true only
        // when both are set, whatever the other bits are.
        return (this.flags & FLAG_BASE + 256) == STATE_FINISHED;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isRunning() {
        // True for any flags with bit 28 set, so it also holds for STATE_PENDING, STATE_FAILED and
        // STATE_FINISHED.
        return (flags & (FLAG_BASE)) != (0);
    }

    public boolean isPending() {
        // Checks bits 28 and 0. The tests don't exclude each other: e.g. flags 0x10000011 are both
        // pending and failed.
        return (flags & (FLAG_BASE + 1)) == (STATE_PENDING);
    }

    public boolean isFailed() {
        return (flags & (FLAG_BASE + 16)) == (STATE_FAILED);
    }

    public void setFlags(int val) {
        flags = val;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static String buildFilePath(String name, int i) {
        // Joins the external storage root with the name, or with the current time in milliseconds
        // when the name is empty; e.g. name a.apk gives <root>/a.apk.
        String path = Environment.getExternalStorageDirectory().toString() + File.separator;
        Object child;
        if (TextUtils.isEmpty(name)) {
            child = Long.valueOf(System.currentTimeMillis());
        } else {
            child = name;
        }

        path = path + child;
        return path + "";
    }

    public String getFilePath() {
        // Derived on each call from fileName, not from apkPath or targetPath, so it changes
        // whenever fileName does.
        return buildFilePath(this.getFileName(), this.getType());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public int getProgress() {
        return this.progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int getTotalSize() {
        return this.totalSize;
    }

    @Override
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String getMd5() {
        return this.md5;
    }

    @Override
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getAppName() {
        return this.appName;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String getInstallPath() {
        return this.installPath;
    }

    @Override
    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    @Override
    public final void setId(int i) {
        this.id = i;
    }

    @Override
    public String getApkPath() {
        return this.apkPath;
    }

    @Override
    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    @Override
    public int getRetryTimes() {
        return this.retryTimes;
    }

    @Override
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Must read in exactly the order writeToParcel writes. targetPath, downloadUrl, statusCode,
     * enabled, silent, state, responseInfo and extraData are not carried and keep their defaults on
     * the receiving side.
     */
    public void readFromParcel(Parcel parcel) {
        this.id = parcel.readInt();
        this.type = parcel.readInt();
        this.packageName = parcel.readString();
        this.apkPath = parcel.readString();
        this.appName = parcel.readString();
        this.fileName = parcel.readString();
        this.md5 = parcel.readString();
        this.iconUrl = parcel.readString();
        this.installPath = parcel.readString();
        this.errorMessage = parcel.readString();
        this.errorCode = parcel.readInt();
        this.description = parcel.readString();
        this.totalSize = parcel.readInt();
        this.progress = parcel.readInt();
        this.retryTimes = parcel.readInt();
        this.flags = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeInt(this.type);
        parcel.writeString(this.packageName);
        parcel.writeString(this.apkPath);
        parcel.writeString(this.appName);
        parcel.writeString(this.fileName);
        parcel.writeString(this.md5);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.installPath);
        parcel.writeString(this.errorMessage);
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.description);
        parcel.writeInt(this.totalSize);
        parcel.writeInt(this.progress);
        parcel.writeInt(this.retryTimes);
        parcel.writeInt(this.flags);
    }

    public void requestInstallReport(String packName, String install, String download) {
        SignedUrlBuilder signedUrlBuilder = new SignedUrlBuilder();
        signedUrlBuilder.addParam("PackName", packName);
        signedUrlBuilder.addParam("Download", download);
        signedUrlBuilder.addParam("Install", install);
        // The action id 80012 appears both in the signed URL and in requestData, so the two must
        // change together; the reply goes to a DownloadDataCallback wrapping this record.
        String url = signedUrlBuilder.buildWithActionId(80012);
        DataPullover dataPullover = new DataPullover(Looper.getMainLooper());
        dataPullover.requestData(DataPullover.Protocol.ACT, 80012, url, ProtocolData.BaseResponse.class, null, null, new DownloadDataCallback(this), true);
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isNotFullySet() {
        // Compares against TYPE_20's value written as a literal, so renumbering TYPE_20 would not
        // update this test.
        return getType() != 20;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public static int getDefaultState() {
        // Returns 0, the same value an unset state field holds.
        return 0;
    }

    @Override
    public IBinder asBinder() {
        // The record is itself a Binder, so it serves as its own IBinder.
        return this;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    public void reset() {
    }
}
