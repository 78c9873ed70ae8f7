package com.tormelin.realvoice;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.util.storage.StoragePaths;

/**
 * Where the voice file of a URL is kept: the voice folder of the storage, under the URL's file
 * name prefixed by the URL's hash (chapters of several books share names).
 */
public class VoicePathResolver {
	private static final String VOICE_FOLDER = "/voice/";

	public VoicePathResolver(Context context) {
	}

	public String resolvePath(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		return StoragePaths.getAbsolutePath(VOICE_FOLDER + Integer.toHexString(url.hashCode()) + "_" + name);
	}
}
