package com.tormelin.changdulib.parser.chm;

import com.tormelin.changdulib.io.ChmFile;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;

/**
 * What reading a CHM book keeps: the book opened last (its contents, index and chapters are read
 * from it in turn) and the folder where its pages are unpacked to be shown. clear() drops both
 * when the reader closes.
 */
public class ChmCache {

	private static final String FOLDER = "/temp/chm";

	private static ChmFile file;

	/** The CHM file at path, opened once for the reads that follow. */
	static synchronized ChmFile open(String path) throws IOException {
		if (file == null || !file.getPath().equals(path))
			file = new ChmFile(path);
		return file;
	}

	/** The folder where the pages of the book at path are unpacked. */
	static File getFolder(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		return new File(StoragePaths.getAbsolutePath(FOLDER), name);
	}

	/** Forgets the open book and deletes the unpacked pages. */
	public static synchronized void clear() {
		file = null;
		delete(new File(StoragePaths.getAbsolutePath(FOLDER)));
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		f.delete();
	}
}
