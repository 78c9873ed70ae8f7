package com.tormelin.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;

/**
 * Hands the download in the "download_data" extra to DownloadManagerService and shows its progress
 * (tenths of a percent). "Hide" closes the panel and the download goes on; "Pause" pauses it.
 */
public class DownloadPanel extends Activity {
	DownloadData downloadInfo;
	IDownloadService downloadService;
	final DownloadCallback downloadCallback = new PanelDownloadCallback(this);
	boolean serviceBound;
	ProgressBar progressBar;
	TextView progressText;
	private final PanelServiceConnection connection = new PanelServiceConnection(this);
	private boolean bindRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadInfo = getIntent().getParcelableExtra("download_data");
		if (downloadInfo == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(downloadInfo.getName());
		root.addView(title);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(1000);
		root.addView(progressBar);
		progressText = new TextView(this);
		progressText.setText("0.0%");
		root.addView(progressText);
		PanelClickListener listener = new PanelClickListener(this);
		Button hide = new Button(this);
		hide.setId(R.id.download_button);
		hide.setText(android.R.string.ok);
		hide.setOnClickListener(listener);
		root.addView(hide);
		Button pause = new Button(this);
		pause.setId(R.id.exit_button);
		pause.setText(android.R.string.cancel);
		pause.setOnClickListener(listener);
		root.addView(pause);
		setContentView(root);
		bindRequested = bindService(new Intent(this, DownloadManagerService.class), connection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (downloadService != null) {
			try {
				downloadService.registerCallback(null);
			} catch (RemoteException e) {
				Logger.error(e);
			}
			downloadService = null;
		}
		if (bindRequested) {
			unbindService(connection);
		}
		super.onDestroy();
	}
}
