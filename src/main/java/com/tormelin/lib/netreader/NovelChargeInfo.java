/*
 * Mutable result that ChapterChargeHandler fills in while loading a chapter and returns to the
 * caller, who reads chargeMsg first to know which other fields apply. On CHARGE_CHAPTER_READY the
 * file path and URL are set, on CHARGE_PURCHASE_HINT the hint message, and on CHARGE_DIALOG_SHOWN
 * the recharge popup. ChargeDialogCallback also holds it and reads its dialog when that popup
 * closes.
 */
package com.tormelin.lib.netreader;

import android.widget.PopupWindow;

import com.tormelin.zone.novelzone.CatalogLoader;
import com.tormelin.zone.novelzone.ChapterSource;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.io.Serializable;

public class NovelChargeInfo implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1414126630815712321L;

	/**
	 * Set to true by ChapterChargeHandler together with CHARGE_PURCHASE_HINT.
	 */
	public boolean purchaseNoHint = false;

	private boolean forceLoadNextChapter;

	/**
	 * The recharge popup shown for a CHARGE_DIALOG_SHOWN result; kept apart from the dialog field.
	 */
	private PopupWindow dialogBuilder;

	private String dialogMsg;

	private String payPassword;

	/**
	 * 图书ID
	 */
	private String bookId; 
	
	private String bookName;

	/**
	 * 图书章节ID
	 */
	private String chapterId;

	/**
	 * 章节索引
	 */
	private int chapterIndex;

	/**
	 * 图书章节对象
	 */
	private ROBookChapter curChapter;

	/**
	 * 图书所有章节
	 */
	private ROBookChapter[] chapters;

	/**
	 * 所属图书的章节加载器
	 */
	private ChapterSource loader;

	/**
	 * 图书章节文件路径
	 */
	private String chapterFilePath;
	
	/**
	 * The URL the chapter was fetched from, or for a cached file the URL it would be fetched from.
	 */
	private String chapterURL;

	/**
	 * 图书下载结果
	 */
	private int chargeMsg;
	
	/**
	 * Purchase hint text with all whitespace removed, set only alongside CHARGE_PURCHASE_HINT.
	 */
	private String hintMessage;

	/**
	 * 章节需支付的价格，已购买时为0
	 */
	private int chapterPayFor;
	
	/**
	 * 支付对话框
	 */
	private PopupWindow dialog;
	
	/**
	 * Copied from the loader's isOffline(), or true when the handler had no loader.
	 */
	private boolean bookIsMulity;
	
	/**
	 * 购买结果信息
	 */
	private String returnMsg;

	public boolean isForceLoadNextChapter() {
		return forceLoadNextChapter;
	}

	public void setForceLoadNextChapter(boolean forceLoad) {
		this.forceLoadNextChapter = forceLoad;
	}

	public final PopupWindow getDialogBuilder() {
		return dialogBuilder;
	}

	public final void setDialogBuilder(PopupWindow dialogBuilder) {
		this.dialogBuilder = dialogBuilder;
	}

	public final String getDialogMsg() {
		return dialogMsg;
	}

	public final void setDialogMsg(String dialogMsg) {
		this.dialogMsg = dialogMsg;
	}

	public final String getPayPassword() {
		return payPassword;
	}

	public final void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public final String getBookId() {
		return bookId;
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public final String getBookName() {
		return bookName;
	}

	public final void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public final String getChapterId() {
		return chapterId;
	}

	public final void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}

	public final void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public final ROBookChapter getCurChapter() {
		return curChapter;
	}

	public final void setCurChapter(ROBookChapter curChapter) {
		this.curChapter = curChapter;
	}

	public final ROBookChapter[] getChapters() {
		return chapters;
	}

	public final void setChapters(ROBookChapter[] chapters) {
		this.chapters = chapters;
	}

	public final ChapterSource getLoader() {
		return loader;
	}

	/**
	 * The field is typed as ChapterSource while this setter takes a CatalogLoader, which is
	 * assignable to it.
	 */
	public final void setLoader(CatalogLoader loader) {
		this.loader = loader;
	}

	public final String getChapterFilePath() {
		return chapterFilePath;
	}

	/**
	 * For paid chapters this first holds the zip download path and is overwritten with the
	 * unpacked file path on success.
	 */
	public final void setChapterFilePath(String chapterFilePath) {
		this.chapterFilePath = chapterFilePath;
	}

	/**
	 * One of the CHARGE_* codes from ChapterChargeHandler, or 0 when no step set one.
	 */
	public final int getChargeMsg() {
		return chargeMsg;
	}

	public final void setChargeMsg(int chargeMsg) {
		this.chargeMsg = chargeMsg;
	}

	public final int getChapterPayFor() {
		return chapterPayFor;
	}
	
	public final void setChapterPayFor(int chapterPayFor) {
		this.chapterPayFor = chapterPayFor;
	}

	/**
	 * Read by ChargeDialogCallback, which dismisses it when the recharge popup closes.
	 */
	public final PopupWindow getDialog() {
		return dialog;
	}

	public final void setDialog(PopupWindow dialog) {
		this.dialog = dialog;
	}

	public String getChapterURL() {
		return chapterURL;
	}

	public void setChapterURL(String chapterURL) {
		this.chapterURL = chapterURL;
	}

	public String getHintMessage() {
		return hintMessage;
	}

	public void setHintMessage(String hintMessage) {
		this.hintMessage = hintMessage;
	}

	public boolean isBookIsMulity() {
		return bookIsMulity;
	}

	public void setBookIsMulity(boolean bookIsMulity) {
		this.bookIsMulity = bookIsMulity;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	
}
