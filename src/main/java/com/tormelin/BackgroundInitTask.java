package com.tormelin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tormelin.changdulib.Logger;

import java.security.MessageDigest;

/**
 * Start work that may take a while, run off the main thread: the hash of the app's signing
 * certificate, in upper-case hex.
 */
class BackgroundInitTask implements Runnable {

	private final ApplicationInit app;

	BackgroundInitTask(ApplicationInit app) {
		this.app = app;
	}

	@Override
	public void run() {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0)
				return;
			byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02X", b & 0xff));
			ApplicationInit.signatureHash = hex.toString();
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
