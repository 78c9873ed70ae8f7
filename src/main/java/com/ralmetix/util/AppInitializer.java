/*
 * Starts app initialization: installs the shared InitResponseListener on the response handler and
 * sends the init request. That listener calls the stored callback's onFinished once the returned
 * configuration parses.
 */
package com.ralmetix.util;

import android.app.Activity;

import com.ralmetix.protocol.ProtocolClient;
import com.ralmetix.protocol.ResponseManager;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.protocol.base.ResponseHandler;

import java.lang.ref.SoftReference;

public class AppInitializer {

	private static ResponseHandler.ResponseListener initListener = new InitResponseListener();
	
	static SoftReference<InitCallback> callback = null;
	
	public static void init(Activity activity, InitCallback callback) {
		// Set before the null check, so a null activity still replaces or clears any earlier
		// callback.
		AppInitializer.callback = callback == null ? null : new SoftReference<InitCallback>(callback);
		
		if (activity == null) {
			return;
		}
		
		ResponseManager.getInstance().getHandler().setListener(initListener);
		ProtocolClient.getInstance().request(activity, CommonConfig.INIT_REQUEST);
	}
	
     public interface InitCallback {
		
		public void onFinished();
	}
}
