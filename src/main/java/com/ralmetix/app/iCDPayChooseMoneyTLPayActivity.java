/*
 * Pays by card through an external payment-assistant app. startPayment requests a token for
 * channel code 15, and onTokenReceived stores it and starts the install check. If the assistant
 * package is missing, a dialog asks the user to install it. If it is present, a message goes to
 * installHandler. The outcome comes back through onActivityResult as JSON in the "result" extra.
 * That outcome is shown as a toast and then passed to the base class as a quit flag.
 */
package com.ralmetix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.ralmetix.android.lib.R;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;
import com.tormelin.common.ToastUtil;

import org.json.JSONObject;

public class iCDPayChooseMoneyTLPayActivity extends iCDPayChooseMoneyActivtiy {

	private static final int MSG_INSTALLHANDLER_INIT = -1;
	private static final int MSG_RETRY = 2;
	/**
	 * Holds the token from the latest onTokenReceived.
	 */
	String payToken;
	/**
	 * When true, requestInstallCheck returns at once. It is reset to false after the handler
	 * message is posted.
	 */
	boolean installPending = false;
	/**
	 * When true, startInstallIfMissing starts no new download thread.
	 */
	boolean downloading = false;
	String lastError = "";
	ProgressDialog progressDialog = null;
	/**
	 * This is relative; onCreate prefixes the app's files directory to it.
	 */
	String downloadDir = "/PayApp/download/software/";
	String apkPath;
	String apkDownloadUrl = "https://img.pay.example/resource/APPayAssistEx.apk";
	Handler installHandler = new TLPayHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if (CommonConfig.isAndroidReader()) {
			downloadDir = "/AndroidReader/download/software/";
		}
		// The assistant is kept in the app's own storage, where no other app can replace it
		downloadDir = getFilesDir().getPath() + downloadDir;
		// With files dir F, this becomes F/PayApp/download/software/APPayAssistEx.apk, or the
		// AndroidReader folder in reader builds.
		apkPath = downloadDir + "APPayAssistEx.apk";
	}
	
	@Override
	protected String getChannelKey() {
		return "ipay_tonglian_card";
	}
	
	@Override
	protected void startPayment() 
	{
		PayConfigs.Channel curCannel = ChannelManager.getInstance().getChannel(getPayCode(),-1);
		if ( curCannel != null )
			submitPayment(curCannel.PayType,curCannel.PayId);
	}
	
	protected void submitPayment(int payType,int channelId)
    {
    	requestPayToken(payType,channelId);
    }

	public static PackageInfo getApkInfo(Context ctx, String apkFile) {
		// Reads the package info, with metadata, from an APK file that is not installed.
		// PackageManager returns null if the file cannot be parsed.
		return ctx.getPackageManager().getPackageArchiveInfo(apkFile, PackageManager.GET_META_DATA);
	}
	
	// Starts the install thread unless the payment assistant is installed or a download is running
	final void startInstallIfMissing() {
		if (downloading) return;
		boolean isInstalled = false;
		try {
			// getPackageInfo throws when the package is absent, and the catch turns that into "not
			// installed".
			if (getPackageManager().getPackageInfo("com.allinpay.appayassistex", 0) != null) {
				isInstalled = true;
			}
		} catch (Exception e) {
			isInstalled = false;
		}
		if (!isInstalled) {
			ToastUtil.show(R.string.ipay_tlpay_installing);
			TLPayDownloadThread downloadThread = new TLPayDownloadThread(this);
			downloadThread.start();
		}
	}
	
	// Asks the user to install the payment assistant when it is missing
	private boolean checkAssistInstalled() {
		boolean isInstalled = false;
		try {
			if (getPackageManager().getPackageInfo("com.allinpay.appayassistex", 0) != null) {
				isInstalled = true;
			}
		} catch (Exception e) {
			isInstalled = false;
		}
		if (!isInstalled) {
			// The dialog appears only when the assistant is missing. The method then returns
			// false, so the caller stops.
			new AlertDialog.Builder(this)
			.setTitle(R.string.ipay_dialog_title)
			.setMessage(R.string.ipay_tlpay_install_confirm)
			.setPositiveButton(R.string.ipay_cancel, null)
			.setNegativeButton(R.string.ipay_ok, new TLPayCancelDialogListener(this))
			.show();
		}
		return isInstalled;
	}
		
	private void requestInstallCheck() {
		if (installPending) return;
		if (!checkAssistInstalled()) return;
		// Reached only when the assistant is installed and no check is pending.
		installHandler.sendEmptyMessage(MSG_INSTALLHANDLER_INIT);
		installPending = false;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without data the method returns before super, so the base class never sees this result.
		if (data == null) return;
		String result_string = null;
		try {
			// A missing extra, bad JSON or an absent key leaves result_string null, which falls to
			// the failure toast.
			JSONObject json = new JSONObject(data.getExtras().getString("result"));
			result_string = json.getString("allinpay_pay_res");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The match ignores case.
		if (result_string != null && "allinpay_pay_success".equalsIgnoreCase(result_string)) {
			ToastUtil.show(R.string.ipay_pay_success);
		}else{
			ToastUtil.show(R.string.ipay_pay_failed);
		}
		// The base class receives a new intent that carries only needQuitOrNot=true, not the
		// assistant's data.
		Intent st = new Intent();
		st.putExtra("needQuitOrNot", true);
		
		super.onActivityResult(requestCode, resultCode, st);
		
	}
	
	@Override
	protected void onTokenReceived(ProtocolData.GoodsInfo goodsinfo) {
		payToken = goodsinfo.token;
		requestInstallCheck();
	}
	
	@Override
	protected int getPayCode() {
		return 15;
	}
}
