/*
 * Binder stub through which a bound client sets the service's progress listener and passes
 * download intents. Both calls act directly on the service instance it was given.
 */
package com.tormelin.admode.download;

import android.content.Intent;

class ServiceConnectionCallback extends DownloadServiceContracts.ServiceBinderStub {
	final DownApkService service;

	ServiceConnectionCallback(DownApkService service) {
		this.service = service;
	}

	@Override
	public void registerListener(DownloadServiceContracts.ServiceListener listener) {
		// A later registration replaces the earlier listener, and null is stored as given.
		this.service.progressListener = listener;
	}

	@Override
	public void handleIntent(Intent intent) {
		this.service.handleDownloadIntent(intent);
	}
}
