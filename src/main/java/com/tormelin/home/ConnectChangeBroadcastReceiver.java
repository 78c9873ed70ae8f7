package com.tormelin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.ApplicationInit;

/**
 * Registered by ApplicationInit for CONNECTIVITY_ACTION: keeps ApplicationInit.hasNetwork at
 * whether a network is connected now.
 */
public class ConnectChangeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
			ApplicationInit.hasNetwork = info != null && info.isConnected();
		}
	}
}
