package com.tormelin.download;

import com.tormelin.changdulib.Logger;

/**
 * Notes a request URL that the downloaders cannot fetch (no http or https scheme) before the
 * engine reports the failure.
 */
class UrlChecker {
	static void check(String url) {
		if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
			Logger.debug("not an http url: " + url);
		}
	}
}
