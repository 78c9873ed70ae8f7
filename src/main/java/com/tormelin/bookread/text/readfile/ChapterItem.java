package com.tormelin.bookread.text.readfile;

/**
 * 目录节点<br>
 * 目录信息<br>
 */
public class ChapterItem extends com.tormelin.changdulib.reader.TextFileEntry
		implements ChapterInfoProvider {
	/**
	 * The same path is used for the file entry and for the chapter info.
	 */
	BookChapterInfo chapterInfo;

	public ChapterItem(String path, long length, String bookId,
			String chapterId, int index, String title) {
		super(path, length);
		this.chapterInfo = new BookChapterInfo(path, chapterId, bookId, index,
				title);
	}

	/**
	 * @return the chapterInfo
	 */
	@Override
	public BookChapterInfo getChapterInfo() {
		return chapterInfo;
	}

	public void setChapterId(String chapterId) {
		chapterInfo.setChapterId(chapterId);
	}
}
