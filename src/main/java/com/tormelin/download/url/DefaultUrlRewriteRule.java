package com.tormelin.download.url;

import android.net.Uri;

/**
 * Sends requests through the free-data proxy host while the proxy is in use.
 */
final class DefaultUrlRewriteRule implements UrlRewriteRule {
	private static final DefaultUrlRewriteRule INSTANCE = new DefaultUrlRewriteRule();

	static DefaultUrlRewriteRule getInstance() {
		return INSTANCE;
	}

	public boolean matches() {
		return FreeDataManager.getInstance().isFreeDataActive();
	}

	public String rewrite(String url) {
		Uri uri = Uri.parse(url);
		if (uri.getHost() == null) {
			return url;
		}
		return uri.buildUpon().encodedAuthority(UnionProxyConfig.unionProxyApiHost).build().toString();
	}
}
