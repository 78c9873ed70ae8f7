package com.ralmetix.util;

import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralmetix.protocol.base.CommonConfig;

/**
 * Decides whether a page may load despite a certificate error: only the pay server's own host,
 * and only when its certificate is merely not trusted by the device; any other error cancels.
 */
public class SslCertChecker {

	public static boolean shouldProceed(WebView view, SslError error) {
		if (error == null || error.getPrimaryError() != SslError.SSL_UNTRUSTED) {
			return false;
		}
		String payHost = Uri.parse(CommonConfig.mpayReqUrl).getHost();
		String host = Uri.parse(error.getUrl()).getHost();
		return !TextUtils.isEmpty(payHost) && payHost.equalsIgnoreCase(host);
	}
}
