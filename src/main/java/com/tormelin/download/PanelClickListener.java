/*
 * Handles the panel's two buttons. download_button closes the panel, and exit_button asks the
 * bound service to pause the panel's task by type and package name, logging any RemoteException.
 * Other views are ignored.
 */
package com.tormelin.download;

import android.os.RemoteException;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;

class PanelClickListener implements View.OnClickListener {
	
	final DownloadPanel panel;

	PanelClickListener(DownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		case R.id.download_button:
			this.panel.finish();
			return;
		case R.id.exit_button:
			try {
				panel.downloadService.pauseTask(this.panel.downloadInfo.getType(), this.panel.downloadInfo.getPackName());
				return;
			} catch (RemoteException e) {
				Logger.error(e);
			}
		}
	}
}
