package com.tormelin.realvoice;

import android.content.Context;

import com.tormelin.download.DownloadManager;

/**
 * Whether voice may be fetched over the network now (NetworkStateFactory makes it), and the
 * listener through which a voice player tells its state.
 */
public class NetworkState {

	/** The state of a voice player (MusicPlayer). */
	public interface PlaybackStateListener {
		public void onStart();

		public void onPause();

		public void onStateChanged();

		public void onError(String error);
	}

	protected final Context context;

	public NetworkState(Context context) {
		this.context = context;
	}

	/** True while a network is there to fetch voice over. */
	public boolean isAllowed() {
		return DownloadManager.isNetworkAvailable();
	}
}
