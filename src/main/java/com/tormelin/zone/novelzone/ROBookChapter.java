package com.tormelin.zone.novelzone;

import android.text.TextUtils;

/**
 * 在线书籍的一个章节: 章节目录中的一项
 */
public class ROBookChapter {

	/** 章节是否带广告 */
	public boolean adModel;

	private String bookId;
	private String siteId;
	private String bookName;
	private String chapterId;
	private String chapterName;
	private int chapterIndex;
	private int pageIndex;
	/** 收费标记: 非0为收费章节 */
	private int charge;
	private int chapterPrice;
	private String downloadURL;
	private String itemId;
	private String coin_original;
	private String buymessagevalue;
	private String voice_url;
	private String voice_length;
	private String lock;
	private int coinimg;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = String.valueOf(chapterId);
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public boolean isCharge() {
		return charge != 0;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public int getChapterPrice() {
		return chapterPrice;
	}

	public void setChapterPrice(int chapterPrice) {
		this.chapterPrice = chapterPrice;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	/**
	 * 下载文件的扩展名(含"."), 取自下载地址的路径; 没有扩展名时为".zip"
	 */
	public String getFileEnding() {
		if (!TextUtils.isEmpty(downloadURL)) {
			String path = downloadURL;
			int query = path.indexOf('?');
			if (query >= 0) {
				path = path.substring(0, query);
			}
			int dot = path.lastIndexOf('.');
			if (dot >= 0 && dot > path.lastIndexOf('/')) {
				return path.substring(dot);
			}
		}
		return ".zip";
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCoin_original() {
		return coin_original;
	}

	public void setCoin_original(String coin_original) {
		this.coin_original = coin_original;
	}

	public String getBuymessagevalue() {
		return buymessagevalue;
	}

	public void setBuymessagevalue(String buymessagevalue) {
		this.buymessagevalue = buymessagevalue;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	/** 语音时长; 没有或不是数字时为0 */
	public int getVoice_length() {
		try {
			return TextUtils.isEmpty(voice_length) ? 0 : Integer.parseInt(voice_length.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setVoice_length(String voice_length) {
		this.voice_length = voice_length;
	}

	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

	public int getCoinimg() {
		return coinimg;
	}

	public void setCoinimg(int coinimg) {
		this.coinimg = coinimg;
	}
}
