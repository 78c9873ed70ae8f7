package com.tormelin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;

/**
 * Asks whether to download the app that a push offers (extras "appName", "appUrl"); yes starts
 * the download, either answer closes the screen.
 */
public class DownloadAppDialogActivity extends Activity {

	PushAppDownloadService.AppInfo appInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("appName");
		String url = getIntent().getStringExtra("appUrl");
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		appInfo = new PushAppDownloadService.AppInfo(name, url);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.hite_humoral)
				.setMessage(name)
				.setPositiveButton(R.string.download_now, new DownloadDialogConfirmListener(this))
				.setNegativeButton(R.string.download_late, new DownloadDialogCancelListener(this))
				.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
