package com.tormelin.bookread.text.readfile;

import android.text.TextUtils;

import com.tormelin.changdulib.book.ChapterExtra;
import com.tormelin.changdulib.chapter.ChapterBuffer;

import java.io.IOException;
import java.util.List;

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

	/**
	 * url is where the chapter was downloaded from (the reader's primevalUrl); the chapter id comes
	 * later (setChapterId), once the reader knows it.
	 */
	public ChapterItem(String path, long length, String url,
			String bookId, int index, String title) {
		super(path, length);
		this.chapterInfo = new BookChapterInfo(path, null, bookId, index,
				title);
		this.chapterInfo.chapterUrl = url;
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

	/** Shown after an online chapter's text: the author's words, then the chapter-end text. */
	private ChapterExtra.AuthorInfo authorInfo;
	private List<ChapterExtra.VipItem> vipItems;
	private String chapterEndText;
	/** How many of those extras were read since the text ended. */
	private int extrasRead;

	public void setChapterEndText(String chapterEndText) {
		this.chapterEndText = chapterEndText;
	}

	public void setOnlineInfo(ChapterExtra.AuthorInfo authorInfo, List<ChapterExtra.VipItem> vipItems) {
		this.authorInfo = authorInfo;
		this.vipItems = vipItems;
	}

	@Override
	public synchronized void seek(long position) {
		super.seek(position);
		extrasRead = 0;
	}

	/**
	 * After the chapter's own paragraphs come its author's words (a block of type author words)
	 * and its end text (a reward block), each once; then null.
	 */
	@Override
	public synchronized ChapterBuffer readChapterBuffer() throws IOException {
		ChapterBuffer buffer = super.readChapterBuffer();
		if (buffer != null) {
			return buffer;
		}
		if (extrasRead == 0) {
			extrasRead++;
			if (authorInfo != null && !TextUtils.isEmpty(authorInfo.comment)) {
				ChapterBuffer.AuthorWord word = new ChapterBuffer.AuthorWord();
				word.title = authorInfo.title;
				word.content = authorInfo.comment;
				word.author = authorInfo.name;
				word.tail = authorInfo.reLinkWord;
				word.jumpUrl = authorInfo.reLink;
				buffer = new ChapterBuffer();
				buffer.setOffset(getTotalLength());
				buffer.setType(ChapterBuffer.TYPE_AUTHOR_WORDS);
				buffer.authorInfo = word;
				buffer.setText(word.content);
				return buffer;
			}
		}
		if (extrasRead == 1) {
			extrasRead++;
			if (!TextUtils.isEmpty(chapterEndText)) {
				buffer = new ChapterBuffer();
				buffer.setOffset(getTotalLength());
				buffer.setType(ChapterBuffer.TYPE_REWARD);
				buffer.setText(chapterEndText);
				return buffer;
			}
		}
		return null;
	}
}
