/*
 * Receives download events from the service for DownloadGameActivity and updates the matching row
 * on screen. Each handled event finds the list position by package name with findItemPosition. It
 * then turns that position into a child index by subtracting the first visible position; a row
 * that is off screen gives a null child and is skipped. Errors and pauses relabel the row to
 * continue, installs show the install text with a full bar, and progress moves the bar and text.
 */
package com.tormelin.game;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.tormelin.R;
import com.tormelin.download.DownloadData;

class DownloadStateListener implements DownloadGameActivity.GameDownloadCallback {
	final DownloadGameActivity activity;

	DownloadStateListener(DownloadGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int type, String packName) throws RemoteException {
		int pos = activity.findItemPosition(packName);
		if (pos == -1) {
			return;
		}
		// getChildAt indexes visible children only, so position 12 with first visible position 10
		// is child 2.
		View child = activity.listView.getChildAt(pos - activity.listView.getFirstVisiblePosition());
		if (child != null && child.getTag() != null
				&& child.getTag() instanceof DownloadGameActivity.DownloadGameAdapter.ViewHolder2) {
			((DownloadGameActivity.DownloadGameAdapter.ViewHolder2) child.getTag())
			.progressView.setText(R.string.continue_game);
		}
	}

	@Override
	public void onCompleted(int type, String packName) throws RemoteException {

	}

	@Override
	public void onStarted(int type, String packName) throws RemoteException {

	}

	@Override
	public void onPaused(int type, String packName) throws RemoteException {
		int pos = activity.findItemPosition(packName);
		if (pos == -1) {
			return;
		}
		View child = activity.listView.getChildAt(pos - activity.listView.getFirstVisiblePosition());
		if (child != null && child.getTag() != null
				&& child.getTag() instanceof DownloadGameActivity.DownloadGameAdapter.ViewHolder2) {
			((DownloadGameActivity.DownloadGameAdapter.ViewHolder2) child.getTag())
					.progressView.setText(R.string.continue_game);
		}
	}

	@Override
	public void onInstalled(String packName) {
		// setProgress(1000) shows the install text and fills the bar.
		int pos = activity.findItemPosition(packName);
		if (pos == -1) {
			return;
		}
		View child = activity.listView.getChildAt(pos - activity.listView.getFirstVisiblePosition());
		if (child != null && child.getTag() != null
				&& child.getTag() instanceof DownloadGameActivity.DownloadGameAdapter.ViewHolder2) {
			((DownloadGameActivity.DownloadGameAdapter.ViewHolder2) child
							.getTag()).setProgress(1000);
		}
	}

	@Override
	public void onRemoved(int type, String packName) throws RemoteException {

	}

	@Override
	public void onWaiting(int type, String packName) throws RemoteException {
	}

	@Override
	public void onProgress(int type, String packName, int progress) throws RemoteException {
		int pos = activity.findItemPosition(packName);
		if (pos == -1) {
			return;
		}
		View child = activity.listView.getChildAt(pos - activity.listView.getFirstVisiblePosition());
		if (child != null && child.getTag() != null
				&& child.getTag() instanceof DownloadGameActivity.DownloadGameAdapter.ViewHolder2) {
			((DownloadGameActivity.DownloadGameAdapter.ViewHolder2) child.getTag())
					.setProgress(progress);
			// Keeps the latest percent in retryCount, which bindData shows and uses for the bar;
			// 537 stores 53. Only rows on screen get this update.
			DownloadData data = activity.adapter.getItems().get(pos);
			data.setRetryCount(progress / 10);

		}
	}

	@Override
	public void onLengthReceived(int type, String packName, long currentBytes) throws RemoteException {

	}

	@Override
	public void onBytesReceived(int type, String packName, long currentBytes, long totalBytes)
			throws RemoteException {

	}

	@Override
	public void onListChanged() throws RemoteException {

	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
