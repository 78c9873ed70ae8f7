package com.tormelin.browser.compressfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ResultMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * A zip archive (entry names in GBK unless the archive marks them UTF-8). Entries are read or
 * extracted on demand; the file is opened for each call and closed again.
 */
public class ZipCompressFile extends CompressFileEntry {
	private static final String NAME_ENCODING = "GBK";

	public ZipCompressFile(String path) {
		super(path);
	}

	/** The file under the app's cache that an entry of the archive is extracted to. */
	public static String getCachePath(String archivePath, String entryName) {
		File dir = new File(ApplicationInit.appContext.getCacheDir(), "compress"
				+ File.separator + Integer.toHexString(String.valueOf(archivePath).hashCode()));
		File dest = new File(dir, entryName.replace('\\', '/'));
		try {
			if (isInside(dir, dest)) {
				return dest.getAbsolutePath();
			}
		} catch (IOException e) {
			Logger.e(e);
		}
		// an entry that climbs out of the cache folder is kept inside it, under a name of its own
		return new File(dir, Integer.toHexString(entryName.hashCode()) + "_" + dest.getName()).getAbsolutePath();
	}

	/**
	 * Extracts entryName (every entry when null) into destDir (the archive's folder when null).
	 * Code 0 on success, -9 on failure.
	 */
	public static ResultMessage unzip(String zipPath, String destDir, String entryName, boolean overwrite) {
		ResultMessage result = new ResultMessage(-9);
		if (destDir == null) {
			destDir = new File(zipPath).getParent();
		}
		ZipCompressFile zip = new ZipCompressFile(zipPath);
		try {
			if (entryName == null) {
				zip.extractAll(destDir, overwrite);
			} else {
				File dest = new File(destDir, entryName);
				if (!isInside(new File(destDir), dest)) {
					throw new IOException("entry outside " + destDir + ": " + entryName);
				}
				if (overwrite || !dest.exists()) {
					zip.extract(entryName, dest.getAbsolutePath());
				}
			}
			result.setCode(0);
		} catch (IOException e) {
			Logger.e(e);
		}
		return result;
	}

	/**
	 * An intent that opens the index-th text or html entry (by name order) in the reader, with the
	 * extras of bundle; null when the archive holds none.
	 */
	public static Intent buildIntent(Activity activity, String path, Bundle bundle, int index) throws IOException {
		ArrayList<String> chapters = new ArrayList<String>();
		for (String name : new ZipCompressFile(path).readNames()) {
			String lower = name.toLowerCase(Locale.ENGLISH);
			if (lower.endsWith(".txt") || lower.endsWith(".htm") || lower.endsWith(".html")) {
				chapters.add(name);
			}
		}
		if (chapters.isEmpty()) {
			return null;
		}
		Collections.sort(chapters);
		index = Math.max(0, Math.min(index, chapters.size() - 1));
		Bundle extras = bundle == null ? new Bundle() : bundle;
		extras.putString("absolutePath", path);
		extras.putString("chapterName", chapters.get(index));
		extras.putInt("filePosition", index);
		extras.putStringArrayList("fileList", chapters);
		Intent intent = new Intent(activity, TextViewerActivity.class);
		intent.putExtras(extras);
		return intent;
	}

	@Override
	public ArrayList<String> getEntryNames() {
		try {
			return readNames();
		} catch (IOException e) {
			Logger.e(e);
			return null;
		}
	}

	/** The entry names; throws when the archive cannot be read. */
	public ArrayList<String> listEntries() throws IOException {
		return readNames();
	}

	/** The entries that filter takes as text, in the archive's order. */
	public ArrayList<ZipEntry> listEntries(ArchiveUtils.EntryFilter filter) throws IOException {
		ArrayList<ZipEntry> list = new ArrayList<ZipEntry>();
		ZipFile zip = new ZipFile(path, NAME_ENCODING);
		try {
			Enumeration<?> entries = zip.getEntries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (!entry.isDirectory() && filter.isTextFile(entry)) {
					list.add(entry);
				}
			}
		} finally {
			zip.close();
		}
		return list;
	}

	/** Every entry, directories included; the list outlives the file, which is closed. */
	public Enumeration<?> entries() throws IOException {
		ZipFile zip = new ZipFile(path, NAME_ENCODING);
		try {
			return Collections.enumeration(Collections.list(zip.getEntries()));
		} finally {
			zip.close();
		}
	}

	/** Nothing to release: each call opens the archive and closes it before it returns. */
	public void close() {
	}

	/** The entry's bytes, read into memory so that the archive can be closed at once. */
	public InputStream getInputStream(ZipEntry entry) throws IOException {
		ZipFile zip = new ZipFile(path, NAME_ENCODING);
		try {
			InputStream in = zip.getInputStream(entry);
			if (in == null) {
				throw new IOException("no entry " + entry.getName());
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			return new ByteArrayInputStream(bytes.toByteArray());
		} finally {
			zip.close();
		}
	}

	/** Writes the entry named entryName to destPath. */
	public void extract(String entryName, String destPath) throws IOException {
		ZipFile zip = new ZipFile(path, NAME_ENCODING);
		try {
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				entry = zip.getEntry(entryName.replace('\\', '/'));
			}
			if (entry == null) {
				throw new IOException("no entry " + entryName);
			}
			write(zip, entry, new File(destPath));
		} finally {
			zip.close();
		}
	}

	/**
	 * Writes the chapter entry at index (in getEntryNames order) to destPath, or the entry named
	 * entryName when the index does not name it.
	 */
	public void extractChapter(String entryName, String destPath, int index) throws IOException {
		ArrayList<String> names = readNames();
		if (index >= 0 && index < names.size() && names.get(index).equals(entryName)) {
			extract(names.get(index), destPath);
		} else {
			extract(entryName, destPath);
		}
	}

	/** Writes every entry under destDir, keeping the entries' folders. */
	public void extractAll(String destDir, boolean overwrite) throws IOException {
		ZipFile zip = new ZipFile(path, NAME_ENCODING);
		try {
			Enumeration<?> entries = zip.getEntries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File dest = new File(destDir, entry.getName());
				// an entry may not climb out of destDir
				if (!isInside(new File(destDir), dest)) {
					continue;
				}
				if (entry.isDirectory()) {
					dest.mkdirs();
				} else if (overwrite || !dest.exists()) {
					write(zip, entry, dest);
				}
			}
		} finally {
			zip.close();
		}
	}

	private ArrayList<String> readNames() throws IOException {
		ArrayList<String> names = new ArrayList<String>();
		ZipFile zip = new ZipFile(path, NAME_ENCODING);
		try {
			Enumeration<?> entries = zip.getEntries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (!entry.isDirectory()) {
					names.add(entry.getName());
				}
			}
		} finally {
			zip.close();
		}
		return names;
	}

	private static void write(ZipFile zip, ZipEntry entry, File dest) throws IOException {
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = zip.getInputStream(entry);
		OutputStream out = new FileOutputStream(dest);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
	}

	private static boolean isInside(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
	}
}
