package com.tormelin.changdulib.util.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tormelin.ApplicationInit;

import java.io.File;

/**
 * Where the app keeps its files: a folder on the primary storage (the phone's shared storage) and
 * the same folder on the secondary storage (a removable card; the primary when there is none).
 * Paths of the app are given relative to that folder, e.g. "/temp/cover.jpg"; a file may stand on
 * either root. Databases store paths as keys that don't depend on where the storage is mounted.
 */
public class StoragePaths {

	/** The root of the primary storage. */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** The storage root as a key names it. */
	private static final String KEY_ROOT = "/sdcard";

	private static final String APP_FOLDER = "/Tormelin";

	public static String getAppFolder() {
		return APP_FOLDER;
	}

	public static String getPrimaryRoot() {
		return ROOT_PATH + APP_FOLDER;
	}

	/** The app folder on a removable card, or the primary one when there is no card. */
	public static String getSecondaryRoot() {
		Context context = ApplicationInit.appContext;
		if (context != null) {
			File[] dirs = context.getExternalFilesDirs(null);
			for (int i = 1; dirs != null && i < dirs.length; i++) {
				if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i])))
					return dirs[i].getAbsolutePath() + APP_FOLDER;
			}
		}
		return getPrimaryRoot();
	}

	/** The root where new files go. */
	public static String getRootPath() {
		return getPrimaryRoot();
	}

	private static String join(String root, String rel) {
		if (rel == null || rel.length() == 0)
			return root;
		if (rel.startsWith(ROOT_PATH) || rel.startsWith(getSecondaryRoot()))
			return rel;
		if (rel.startsWith(KEY_ROOT + "/"))
			return toFullPath(rel);
		return rel.startsWith("/") ? root + rel : root + "/" + rel;
	}

	/** The existing copy of rel on either root, or null. */
	public static String find(String rel) {
		String primary = join(getPrimaryRoot(), rel);
		if (new File(primary).exists())
			return primary;
		String secondary = join(getSecondaryRoot(), rel);
		return new File(secondary).exists() ? secondary : null;
	}

	public static boolean exists(String rel) {
		return find(rel) != null;
	}

	/** The existing copy of rel, else its path under the root where new files go. */
	public static String getAbsolutePath(String rel) {
		String path = find(rel);
		return path != null ? path : join(getRootPath(), rel);
	}

	public static boolean hasAvailableSpace(long bytes) {
		return freeSpace(getRootPath()) >= bytes;
	}

	/** Free bytes of the storage that holds path (or its nearest existing parent). */
	private static long freeSpace(String path) {
		File file = new File(path);
		while (file != null && !file.exists())
			file = file.getParentFile();
		if (file == null)
			return 0;
		try {
			return new StatFs(file.getAbsolutePath()).getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * Both copies of rel; the chosen path is the existing copy, else the first root with size bytes
	 * free (the selected root first).
	 */
	public static StorageInfo locate(String rel, long size) {
		String primary = join(getPrimaryRoot(), rel);
		String secondary = join(getSecondaryRoot(), rel);
		boolean primaryExists = new File(primary).exists();
		boolean secondaryExists = !secondary.equals(primary) && new File(secondary).exists();
		String path = null;
		if (primaryExists)
			path = primary;
		else if (secondaryExists)
			path = secondary;
		else if (freeSpace(primary) >= size)
			path = primary;
		else if (freeSpace(secondary) >= size)
			path = secondary;
		return new StorageInfo(primary, secondary, primaryExists, secondaryExists, path);
	}

	/** Where rel is, or may be written with size bytes; its primary path when there is no room. */
	public static String getWritablePath(String rel, long size) {
		StorageInfo info = locate(rel, size);
		return info.isAvailable() ? info.getPath() : info.getPrimaryPath();
	}

	public static String getWritablePath(String rel) {
		return getWritablePath(rel, 0L);
	}

	/** The key under which a database stores an absolute path. */
	public static String toStoragePath(String path) {
		if (path != null && path.startsWith(ROOT_PATH))
			return KEY_ROOT + path.substring(ROOT_PATH.length());
		return path;
	}

	/** The absolute path of a key made by {@link #toStoragePath}. */
	public static String toFullPath(String key) {
		if (key != null && (key.equals(KEY_ROOT) || key.startsWith(KEY_ROOT + "/")))
			return ROOT_PATH + key.substring(KEY_ROOT.length());
		return key;
	}

	/** An absolute path without the storage root, e.g. "/tmp". */
	public static String getRelativePath(String path) {
		if (path != null && path.startsWith(ROOT_PATH))
			return path.substring(ROOT_PATH.length());
		return path;
	}
}
