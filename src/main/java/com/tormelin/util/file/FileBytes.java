package com.tormelin.util.file;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers: whole-file reads, copies, deletes and listings.
 */
public class FileBytes {

	/** Told of each file that a clean deletes. */
	public interface FileCleanListener {
		void onCleanStarted();

		void onFileCleaned(String path, long size);

		void onCleanFinished();
	}

	/** Set to stop a running scan or clean; the next one clears it. */
	public static volatile boolean cancelRequested;

	public static void cancel() {
		cancelRequested = true;
	}

	public static void close(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The whole file, or null when it can't be read. */
	public static byte[] readBytes(File file) {
		if (file == null || !file.isFile())
			return null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			int count;
			while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0)
				offset += count;
			return offset == data.length ? data : Arrays.copyOf(data, offset);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static byte[] read(File file) {
		return readBytes(file);
	}

	public static byte[] readFileBytes(File file) {
		return readBytes(file);
	}

	private static boolean copy(InputStream in, String toPath) {
		OutputStream out = null;
		try {
			File target = new File(toPath);
			ensureDirectory(target.getParentFile());
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** Copies a file, making the target's folder; false when it fails. */
	public static boolean copyFile(String fromPath, String toPath) {
		try {
			return copy(new FileInputStream(fromPath), toPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Copies an asset of the app to a file. */
	public static boolean copyAsset(Context context, String assetName, String toPath) {
		try {
			return copy(context.getAssets().open(assetName), toPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean renameFile(String fromPath, String toPath) {
		File target = new File(toPath);
		if (target.exists())
			target.delete();
		return new File(fromPath).renameTo(target);
	}

	public static void ensureDirectory(File dir) {
		if (dir != null && !dir.exists())
			dir.mkdirs();
	}

	/** Deletes a file, or a folder with all that it holds. */
	public static boolean delete(File file) {
		return delete(file, null);
	}

	public static boolean delete(String path) {
		return path != null && delete(new File(path));
	}

	public static boolean deleteFile(File file) {
		return delete(file);
	}

	public static boolean deleteFile(String path) {
		return delete(path);
	}

	public static boolean deleteDir(File dir) {
		return delete(dir);
	}

	/**
	 * Deletes what the filter accepts (all when it is null) in a folder and its sub-folders; a
	 * folder goes once it is empty.
	 */
	public static boolean delete(File file, FileFilter filter) {
		if (file == null || !file.exists())
			return false;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					delete(child, filter);
			}
			String[] rest = file.list();
			return (rest == null || rest.length == 0) && file.delete();
		}
		return (filter == null || filter.accept(file)) && file.delete();
	}

	/**
	 * Deletes what the filter accepts under a folder, telling the listener of each file. The
	 * caller, which may clear several folders, tells the start and the finish.
	 */
	public static void deleteFiles(File dir, FileFilter filter, FileCleanListener listener) {
		cancelRequested = false;
		deleteFiles(dir, filter, listener, true);
	}

	private static void deleteFiles(File file, FileFilter filter, FileCleanListener listener, boolean top) {
		if (cancelRequested || file == null || !file.exists())
			return;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					deleteFiles(child, filter, listener, false);
			}
			String[] rest = file.list();
			if (!top && rest != null && rest.length == 0)
				file.delete();
		} else if (filter == null || filter.accept(file)) {
			long size = file.length();
			if (file.delete() && listener != null)
				listener.onFileCleaned(file.getAbsolutePath(), size);
		}
	}

	/** Deletes the files under a folder that were last changed more than age ms ago. */
	public static void deleteOlderThan(File dir, long age) {
		final long limit = System.currentTimeMillis() - age;
		delete(dir, new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.lastModified() < limit;
			}
		});
	}

	/** The files in a folder whose names end with suffix ("" for all). */
	public static ArrayList<File> listFiles(File dir, String suffix) {
		ArrayList<File> list = new ArrayList<File>();
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().toLowerCase().endsWith(suffix.toLowerCase()))
					list.add(file);
			}
		}
		return list;
	}

	/** What the filter accepts (all when null) in a folder, and in its sub-folders when recursive. */
	public static File[] listFiles(File dir, FileFilter filter, boolean recursive) {
		return listFiles(dir, filter, recursive, null);
	}

	/** As above; the sub-folders named in skipped are not entered. */
	public static File[] listFiles(File dir, FileFilter filter, boolean recursive, String[] skipped) {
		cancelRequested = false;
		List<File> list = new ArrayList<File>();
		collect(dir, filter, recursive, skipped == null ? null : Arrays.asList(skipped), list);
		return list.toArray(new File[list.size()]);
	}

	private static void collect(File dir, FileFilter filter, boolean recursive, List<String> skipped, List<File> list) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (cancelRequested)
				return;
			if (filter == null || filter.accept(file))
				list.add(file);
			if (recursive && file.isDirectory() && (skipped == null || !skipped.contains(file.getName())))
				collect(file, filter, true, skipped, list);
		}
	}

	/** A name with the characters that a file name can't hold replaced by '_'. */
	public static String sanitizeName(String name) {
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\r\\n]", "_");
	}
}
