package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormelin.netprotocol.netreader.NetWriter;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Urls of the app's server: cleaned of markup escapes, then signed with the session and the
 * common parameters (NetWriter.urlSign).
 */
public class UrlUtil {

	/**
	 * Trims text taken out of a page or an action, and turns its escaped ampersands back.
	 */
	public static String normalize(String text) {
		if (text == null) {
			return null;
		}
		return text.trim().replace("&amp;", "&");
	}

	/**
	 * A url of the app's server, signed and carrying the session and common parameters.
	 */
	public static String buildUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return NetWriter.urlSign(normalize(url));
	}

	public static String buildUrl(Context context, String url) {
		return buildUrl(url);
	}

	public static String buildRequestUrl(String url) {
		return buildUrl(url);
	}

	public static String formatUrl(String url) {
		return buildUrl(url);
	}

	public static String toApiUrl(String url) {
		return buildUrl(url);
	}

	public static String withCommonParams(String url) {
		return buildUrl(url);
	}

	public static String buildVisitUrl(String url) {
		return buildUrl(url);
	}

	public static String buildVisitUrl(Context context, String url) {
		return buildUrl(url);
	}

	public static String appendRequestTag(Activity activity, String url) {
		return buildUrl(url);
	}

	/**
	 * Adds the session id and time and the common parameters to url.
	 */
	public static String appendSession(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return NetWriter.addBaseParatoUrl(url, url.contains("?"));
	}

	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	public static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * Turns the markup escapes of text (&amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;#39;) back.
	 */
	public static String unescape(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}
}
