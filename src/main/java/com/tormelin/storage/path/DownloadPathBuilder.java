package com.tormelin.storage.path;

import android.net.Uri;

import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.cartoon.config.StoragePaths;

import java.io.File;

/**
 * Where a book's chapters are downloaded: a folder for each chapter, named after it, in the
 * book's folder. The chapter's files (its pictures) go in that folder, beside the chapter's
 * config file, which is written once the chapter is complete.
 */
public class DownloadPathBuilder {

	private static final String CONFIG_FILE = "zone.cfg";

	private String rootDir;

	/** The folder of a comic book's downloaded chapters. */
	public static String getBookDir(String bookId) {
		return new File(StoragePaths.getCartoonDir(), bookId).getAbsolutePath();
	}

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public void setContext(PathContext context) {
		this.rootDir = context.getDirectory();
	}

	/** The config file of the chapter with that name. */
	public String resolvePath(String chapterName) {
		return new File(getChapterDir(chapterName), CONFIG_FILE).getAbsolutePath();
	}

	/** Whether the chapter with that name is downloaded: its config file is there. */
	public boolean isComplete(String chapterName) {
		return new File(resolvePath(chapterName)).isFile();
	}

	/** The file in the chapter's folder to which the file at url is downloaded. */
	public String resolveChapterPath(ChapterPathInfo chapter, String url) {
		String fileName = Uri.parse(url).getLastPathSegment();
		if (fileName == null || fileName.length() == 0)
			fileName = String.valueOf(url.hashCode());
		return new File(getChapterDir(chapter.getName()), CdlUtil.sanitizeFileName(fileName)).getAbsolutePath();
	}

	private File getChapterDir(String chapterName) {
		return new File(rootDir, CdlUtil.sanitizeFileName(chapterName));
	}
}
