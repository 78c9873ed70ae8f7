package com.tormelin.bookread.text.localviewcache;

import android.text.TextUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps LocalViewCache objects on disk, one file per key under the app's cache folder.
 */
public class LocalViewCacheStore {

	private LocalViewCacheStore() {
	}

	private static File fileOf(String key) {
		File dir = new File(ApplicationInit.appContext.getCacheDir(), "viewcache");
		return new File(dir, Integer.toHexString(String.valueOf(key).hashCode()));
	}

	/**
	 * The cache saved under key, or null.
	 */
	public static LocalViewCache load(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		File file = fileOf(key);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			Object o = in.readObject();
			return o instanceof LocalViewCache ? (LocalViewCache) o : null;
		} catch (Exception e) {
			Logger.error(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
	}

	public static boolean save(String key, LocalViewCache cache) {
		if (TextUtils.isEmpty(key) || cache == null) {
			return false;
		}
		File file = fileOf(key);
		file.getParentFile().mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(cache);
			return true;
		} catch (IOException e) {
			Logger.error(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
	}

	public static void delete(String key) {
		if (!TextUtils.isEmpty(key)) {
			fileOf(key).delete();
		}
	}
}
