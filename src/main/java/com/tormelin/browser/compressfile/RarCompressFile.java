package com.tormelin.browser.compressfile;

import java.io.File;
import java.util.ArrayList;

/**
 * A rar archive. The program holds no rar decoder, so its entries cannot be listed or extracted:
 * the lists are empty and extract fails, and the viewer reports the file as unreadable.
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
		return new ArrayList<String>();
	}

	/** False: nothing is written to destPath. */
	public boolean extract(String entryName, String destPath, boolean overwrite) {
		return new File(destPath).exists() && !overwrite;
	}
}
