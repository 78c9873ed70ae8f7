package com.ralmetix.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.ralmetix.android.lib.R;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.CommonConfig;
import com.tormelin.common.ToastUtil;

import java.io.File;

/**
 * Recharge through the UnionPay plugin app: the order's token goes to the plugin, which is
 * downloaded and installed first when it is missing.
 */
public class iCDPayChooseMoneyUPPayActivity extends iCDPayChooseMoneyActivtiy {

	private static final String PLUGIN_PACKAGE = "com.unionpay.uppay";

	boolean downloading = false;
	String downloadDir = "/PayApp/download/software/";
	String apkPath;
	String apkDownloadUrl = "https://img.pay.example/resource/UPPayPluginEx.apk";
	Handler installHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -5) {
				// Downloaded: install the plugin if the file is a valid package
				File apkFile = new File(apkPath);
				if (iCDPayChooseMoneyTLPayActivity.getApkInfo(iCDPayChooseMoneyUPPayActivity.this, apkPath) == null) {
					apkFile.delete();
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(FileProvider.getUriForFile(iCDPayChooseMoneyUPPayActivity.this, "com.jr.xiaoandushu.fileProvider", apkFile), "application/vnd.android.package-archive");
					startActivity(intent);
				}
			} else if (msg.what == -6) {
				ToastUtil.showInfoRes(R.string.ipay_tlpay_download_failed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CommonConfig.isAndroidReader()) {
			downloadDir = "/AndroidReader/download/software/";
		}
		// The plugin is kept in the app's own storage, where no other app can replace it
		downloadDir = getFilesDir().getPath() + downloadDir;
		apkPath = downloadDir + "UPPayPluginEx.apk";
	}

	@Override
	protected int getPayCode() {
		return 13;
	}

	@Override
	protected String getChannelKey() {
		return "ipay_unionpay";
	}

	@Override
	protected void onTokenReceived(ProtocolData.GoodsInfo goods) {
		Intent plugin = getPackageManager().getLaunchIntentForPackage(PLUGIN_PACKAGE);
		if (plugin == null) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.ipay_dialog_title)
					.setMessage(R.string.ipay_tlpay_install_confirm)
					.setPositiveButton(R.string.ipay_cancel, null)
					.setNegativeButton(R.string.ipay_ok, new UPPayDialogListener(this))
					.show();
			return;
		}
		plugin.putExtra("paydata", goods.token);
		startActivityForResult(plugin, 10);
	}

	/**
	 * Downloads the plugin unless a download is running.
	 */
	final void startInstallIfMissing() {
		if (downloading) {
			return;
		}
		ToastUtil.show(R.string.ipay_tlpay_installing);
		new UPPayDownloadThread(this).start();
	}
}
