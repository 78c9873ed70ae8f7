/*
 * Handler for TLPay messages that first dismisses any progress dialog and then acts on the message
 * code. Code -1 starts payment, -2 shows the last error, -5 installs a downloaded plugin and -6
 * reports a failed download. Codes 0 and -4 do nothing. When starting payment reports a missing or
 * outdated plugin, a dialog offers installation, and for an outdated plugin the saved apk is
 * deleted first.
 */
package com.ralmetix.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.ralmetix.android.lib.R;
import com.tormelin.common.ToastUtil;
import com.payplugin.assist.PayAssist;

import java.io.File;

class TLPayHandler extends Handler {
    final iCDPayChooseMoneyTLPayActivity activity;

    TLPayHandler(iCDPayChooseMoneyTLPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        try {
            // The dialog is dismissed for every code, and errors while dismissing are ignored so
            // the message is still handled.
            if(this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }

        if(msg.what != 0) {
            if(msg.what == -1) {
                try {
                    int status = PayAssist.startPay(this.activity, this.activity.payToken, "");
                    // 2: plugin needs upgrade, -1: plugin not installed
                    if(status == 2 || status == -1) {
                        Log.e("APPayAssistEx===", " plugin not found or need upgrade!!!");
                        // Only the upgrade case deletes the saved apk; a missing plugin keeps any
                        // downloaded file.
                        if(status == 2) {
                            File apkFile = new File(this.activity.apkPath);
                            if(apkFile.exists() && apkFile.length() > 0L) {
                                apkFile.delete();
                            }
                        }

                        (new AlertDialog.Builder(this.activity)).setTitle(R.string.ipay_dialog_title).setMessage(R.string.ipay_tlpay_install_confirm).setPositiveButton(R.string.ipay_cancel, null).setNegativeButton(R.string.ipay_ok, new TLPayInstallDialogListener(this)).show();
                    }
                } catch (Error e) {
                    // Error and Exception both end in the same failure toast, so a failure inside
                    // the plugin call does not escape the handler.
                    e.printStackTrace();
                    ToastUtil.showErrorRes(R.string.ipay_recharge_failed);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorRes(R.string.ipay_recharge_failed);
                }
            } else if(msg.what == -2) {
                ToastUtil.showMessage(this.activity.lastError);
            } else if(msg.what != -4) {
                if(msg.what == -5) {
                    // Download finished: install the plugin apk if it is valid
                    try {
                        File apkFile = new File(this.activity.apkPath);
                        if(apkFile.exists() && apkFile.length() > 0L) {
                            // An apk whose package info cannot be read is deleted instead of
                            // installed.
                            if(iCDPayChooseMoneyTLPayActivity.getApkInfo(this.activity, this.activity.apkPath) == null) {
                                apkFile.delete();
                            } else {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                // The read grant lets the package installer open the content URI
                                // that FileProvider builds for the file.
                                intent.setFlags(0x10000000 | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setAction("android.intent.action.VIEW");
                                // The authority must match a provider declared in the manifest, or
                                // getUriForFile throws IllegalArgumentException.
                                intent.setDataAndType(FileProvider.getUriForFile(this.activity, "com.jr.xiaoandushu.fileProvider", apkFile), "application/vnd.android.package-archive");
                                this.activity.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(msg.what == -6) {
                    ToastUtil.showInfoRes(R.string.ipay_tlpay_download_failed);
                }
            }
        }

    }
}
