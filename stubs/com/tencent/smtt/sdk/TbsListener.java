/*
 * Stand-in for the X5 web view SDK (see QbSdk): told how the download and install of the X5 core
 * go.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
