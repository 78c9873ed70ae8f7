package com.tormelin.realvoice;

import android.content.Context;

/**
 * Makes the NetworkState of a screen.
 */
public class NetworkStateFactory {
	public static NetworkState create(Context context) {
		return new NetworkState(context.getApplicationContext());
	}
}
