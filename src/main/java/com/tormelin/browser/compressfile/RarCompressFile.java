package com.tormelin.browser.compressfile;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.tormelin.changdulib.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A rar archive, read by junrar. Entries are listed or extracted on demand; the file is opened
 * for each call and closed again.
 */
public class RarCompressFile extends CompressFileEntry {

	public RarCompressFile(String path) {
		super(path);
	}

	/** Where the entry of the archive is put when it is opened. */
	public static String getCachePath(String archivePath, String entryName) {
		return ZipCompressFile.getCachePath(archivePath, entryName);
	}

	@Override
	public ArrayList<String> getEntryNames() {
		ArrayList<String> names = new ArrayList<String>();
		Archive rar = null;
		try {
			rar = new Archive(new File(path));
			for (FileHeader header : rar.getFileHeaders()) {
				if (!header.isDirectory()) {
					names.add(nameOf(header));
				}
			}
			return names;
		} catch (Exception e) {
			Logger.e(e);
			return null;
		} finally {
			close(rar);
		}
	}

	/**
	 * Writes the entry named entryName to destPath; true when the file is there (a file already
	 * there stays unless overwrite), false when the archive or the entry can't be read.
	 */
	public boolean extract(String entryName, String destPath, boolean overwrite) {
		File dest = new File(destPath);
		if (dest.exists() && !overwrite) {
			return true;
		}
		Archive rar = null;
		try {
			rar = new Archive(new File(path));
			for (FileHeader header : rar.getFileHeaders()) {
				if (!header.isDirectory() && nameOf(header).equals(entryName.replace('\\', '/'))) {
					dest.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(dest);
					try {
						rar.extractFile(header, out);
					} finally {
						out.close();
					}
					return true;
				}
			}
		} catch (Exception e) {
			Logger.e(e);
			dest.delete();
		} finally {
			close(rar);
		}
		return false;
	}

	/** The entry's name with '/' between its folders, as the zip entries have it. */
	private static String nameOf(FileHeader header) {
		return header.getFileName().replace('\\', '/');
	}

	private static void close(Archive rar) {
		if (rar != null) {
			try {
				rar.close();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}
}
