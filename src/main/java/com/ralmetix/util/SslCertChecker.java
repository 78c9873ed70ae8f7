package com.ralmetix.util;

import android.net.http.SslError;
import android.webkit.WebView;

/**
 * Decides whether a page may load despite a certificate error: none may, so every error cancels.
 */
public class SslCertChecker {

	public static boolean shouldProceed(WebView view, SslError error) {
		return false;
	}
}
