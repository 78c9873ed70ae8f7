/*
 * Reopens the most recently read book. openLastRead shows a waiting indicator, loads up to three
 * entries from the history database into historyItems, and stores the first one in currentItem.
 * That shared field is then routed by type: a special resource type goes to openItem, a real-voice
 * book id goes to RealVoiceActivity, and everything else goes to openCurrentFile. openCurrentFile
 * picks a viewer from the web-book prefix, the magazine flag, the stored action url or the file
 * extension, and passes the saved reading position along. Every open method reads currentItem, so
 * openLastRead must run first.
 */
package com.tormelin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.dialog.NdbErrorDialog;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.browser.compressfile.CompressFileEntry;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.browser.sort.FileNameComparator;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.util.WaitingDialog;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.util.CompressedFileOpener;
import com.tormelin.util.Utils;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.novelzone.BookSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class RecentBookOpener {

	/**
	 * Serves as the context for every intent. It is also tested for BaseActivity before the
	 * waiting indicator is shown or hidden.
	 */
	private Activity activity;

	/**
	 * Rebuilt by each loadRecentItems call; openLastRead opens only index 0.
	 */
	private ArrayList<HistoryItem> historyItems = null;

	private Resources resources; // 资源管理
	private Bundle extras;
	
	private HistoryDb recentBookSource = DbManager.getReadRecordDb();
	/**
	 * Set by openLastRead just before any open method runs; openCurrentFile and openInRealVoice
	 * assume it is non-null.
	 */
	private HistoryItem currentItem = null;
	
	
	public RecentBookOpener(Activity activity, Bundle extras){
		this.activity = activity;
		this.extras = extras;
	}
	
	/**
	 * The waiting indicator shown here is hidden in the empty-history branch or at the start of
	 * openCurrentFile.
	 */
	public void openLastRead(){
		if(activity != null && activity instanceof BaseActivity){
			((BaseActivity)activity).showWaiting(false, 1, true);
		}
		loadRecentItems();
		if (historyItems != null && !historyItems.isEmpty()) {
			currentItem = historyItems.get(0);
			if(isSpecialItem(currentItem)){
				openItem(currentItem);
			}else if(isRealVoiceItem(currentItem)){
				openInRealVoice(currentItem);
			}else{
				openCurrentFile();
			}
		} else {
			ToastUtil.showToast(R.string.no_history_label);
			if(activity != null && activity instanceof BaseActivity)
				((BaseActivity)activity).hideWaiting();
		}
	}
	
	private void openInRealVoice(HistoryItem currentItem2) {
		Intent intent = new Intent(activity, RealVoiceActivity.class);
		// The flag is true only when the item's resource type equals SPECIAL_CODE_B; every other
		// type sends false.
		intent.putExtra(RealVoiceActivity.EXTRA_IS_XIMALAYA, ResourceTypeParser.SPECIAL_CODE_B == currentItem2.getResType());
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, currentItem2.getBookId());
		activity.startActivity(intent);
	}

	// Special items are not opened from here.
	private void openItem(HistoryItem item){
	}
	
	public boolean isSpecialItem(HistoryItem item){
		// Compares against the resource type read from cursor column 20 in loadRecentItems.
		return item.getResType() == 147149L;
	}
	
	private boolean isRealVoiceItem(HistoryItem item) {
		// Real-voice entries are recognised only by the book id suffix, so an item without a
		// book id is not one.
		return item.getBookId() != null && item.getBookId().endsWith(RealVoiceActivity.BOOK_SUFFIX);
	}
	
	/**
	 * Replaces historyItems with a new list, so a failed query leaves it empty rather than holding
	 * the last run's items. An exception mid-loop is logged and keeps the rows already added. The
	 * cursor is closed in the finally block on every path.
	 */
	private void loadRecentItems(){
		historyItems = new ArrayList<HistoryItem>();
		Cursor c = null;
		try {
			try {
				c = recentBookSource.queryHistoryByLastRead();
				int count = c.getCount();
				// Caps the read at three rows: 5 history rows give 3 items, while 2 rows give 2.
				if(count > 3){
					count = 3;
				}
				c.moveToFirst();
				for (int i = 0; i < count; i++) {
					HistoryItem item = new HistoryItem();

					String filePath = c.getString(0);
					// Maps the stored path to the current storage location, taking the primary or
					// secondary path as locate reports. The stored path is kept when the resolved
					// one is null. An empty stored path leaves absolutePath unset.
					if (!StringUtil.isEmpty(filePath)) {
						StorageInfo bookInfo = StoragePaths.locate(filePath, 0L);
						String resolvedPath;
						if (bookInfo.isPrimary()) {
							resolvedPath = bookInfo.getPrimaryPath();
						} else {
							resolvedPath = bookInfo.getSecondaryPath();
						}
						if (resolvedPath != null) {
							filePath = resolvedPath;
						}
						item.setAbsolutePath(filePath);
					}
					// These column indexes must match the column order returned by
					// queryHistoryByLastRead.
					item.setChapterIndex(c.getInt(7));
					item.setReadTime(c.getLong(5));
					item.setLocation(c.getLong(2));
					item.setChapterName(c.getString(1));
					item.setSectOffset(c.getInt(3));
					item.setBookId(c.getString(8));
					item.setActualOffset(c.getInt(9));
					item.setNdActionUrl(c.getString(14));
					item.setProgress(c.getInt(15));
					item.setBookName(c.getString(11));
					item.setSiteId(c.getString(10));
					item.setResType(c.getLong(20));
					historyItems.add(item);
					c.moveToNext();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		} finally {
			if(recentBookSource != null)
				recentBookSource.closeCursor(c);
		}
	}
	
	/**
	 * Builds an indeterminate, non-cancelable waiting dialog showing the loading string.
	 */
	protected Dialog createLoadingDialog(int message) {
	  	WaitingDialog dialog = new WaitingDialog(activity);
		dialog.setMessage((CharSequence)resources.getString(R.string.common_message_isLoading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * Hides the waiting indicator first, so the early returns below never leave it showing. The
	 * checks run in a fixed order: web book, bookshelf id update, magazine, action url, file
	 * existence, then extension.
	 */
	private void openCurrentFile(){
		if(activity != null && activity instanceof BaseActivity)
			((BaseActivity)activity).hideWaiting();
		
		String filePath = currentItem.getAbsolutePath();
		
		// Web books are opened even when their cached name can't be read. The toast only informs,
		// and the empty name is still passed on.
		if(!TextUtils.isEmpty(currentItem.getNdActionUrl())&&currentItem.getNdActionUrl().startsWith("db_web_book_")){
			String webBookName = CdlUtil.getWebBookName(currentItem.getSiteId(),currentItem.getBookId(),(Handler) null);
			if(TextUtils.isEmpty(webBookName)){
				ToastUtil.showToast(R.string.webbook_load_chapter);
			}
			BookFileOpener.openWebChapter(activity, currentItem.getSiteId(), currentItem.getBookId(),webBookName,-1L);
			return;
		}	
		NdbFileInfo ndbFileInfo = new NdbFileInfo(filePath);
		
		// Holds the book id. The bookshelf entry gets this id, or else the id resolved through
		// BookLoader from the action url's parameters. With neither available, its flag is reset.
		String bookName = currentItem.getBookId();
		
		if (!TextUtils.isEmpty(bookName)) {
			BookShelfItemHelper.updateBookId(filePath,bookName);
		}else if(!TextUtils.isEmpty(currentItem.getNdActionUrl())){
			NdAction.ActionParams actionParams = NdAction.ActionParams.parse(currentItem.getNdActionUrl());
			if(actionParams!=null){
				Book book = BookLoader.loadBook(actionParams.getBookId());
				if(book!=null)
					BookShelfItemHelper.updateBookId(filePath, book.getBookId());
			}
		}else{
			BookShelfItemHelper.resetItemFlag(filePath);
		}
		
		
		// Tested before the action url, so a magazine file opens in MagazineDispatchActivity even
		// when it has an action url.
		if (ndbFileInfo.isMagazine()) {
			Intent mg = new Intent(activity.getBaseContext(), MagazineDispatchActivity.class);
			mg.putExtra("absolutePath", filePath);
			activity.startActivity(mg);
		} else {
			// A non-empty action url hands the whole history item to the executor, and no
			// file-existence check is made on this path.
			if (currentItem.getNdActionUrl() != null && !currentItem.getNdActionUrl().equals("")) {
				NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(activity);
				executor.dispatch(currentItem);
			} else {
				// Only plain local files reach this check; a missing file shows a toast and opens
				// nothing.
				if (!new File(filePath).exists()) {
					ToastUtil.showToast(R.string.common_message_fileNotExist);
					return;
				}
				// Extensions are compared in lower case, so Book.TXT also matches. Only the txt
				// branch resets BookSession before starting the viewer.
				if (filePath.toLowerCase().endsWith(".txt")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", currentItem.getAbsolutePath());
					bundle.putLong("location", currentItem.getLocation());
					bundle.putInt("sectOffset", currentItem.getSectOffset());
					bundle.putInt("actualOffset", currentItem.getActualOffset());
					BookSession.reset();
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (filePath.toLowerCase().endsWith(".zip")) {
					// Builds the archive's chapter list from its entries, and returns without
					// opening anything when the archive or either of its name lists is null.
					CompressFileEntry compressFileEntry = CompressFileFactory.create(currentItem.getAbsolutePath());
					if (compressFileEntry == null)
						return;
					ArrayList<IconifiedTextItem> compressChapterList = new ArrayList<IconifiedTextItem>();
					ArrayList<String> filePathList = new ArrayList<String>();
					ArrayList<String> compressEntryIdList = new ArrayList<String>();
					ArrayList<String> fileList = compressFileEntry.getFileList();
					ArrayList<String> entryNameList = compressFileEntry.getEntryNames();
					if (fileList == null)
						return;
					if (entryNameList == null)
						return;

					// The sorted fileList is passed unchanged to the viewer in the bundle.
					Collections.sort(fileList, new FileNameComparator(activity));
					int fileSize = entryNameList.size();
					// Keeps only HTML and text entries and records each one's position in the
					// entry list before sorting, so every chapter still maps to its archive entry
					// after it is reordered.
					for (int i = 0; i < fileSize; i++) {
						String name = entryNameList.get(i);
						if (Utils.endsWithAnySuffix(name, R.array.fileEndingHTML) || Utils.endsWithAnySuffix(name, R.array.fileEndingText)) {
							IconifiedTextItem item = new IconifiedTextItem(name);
							item.setEntryIndex(i);
							compressChapterList.add(item);
						}
					}
					Collections.sort(compressChapterList, new FileNameComparator(activity));

					// filePosition becomes the sorted index whose entry index equals the saved
					// chapterIndex, or stays -1 when none matches. For example, with chapterIndex
					// 2 and entry 2 sorted first, filePosition is 0.
					int filePosition = -1;
					fileSize = compressChapterList.size();
					for (int i = 0; i < fileSize; i++) {
						filePathList.add(compressChapterList.get(i).getText());
						int entryId = compressChapterList.get(i).getEntryIndex();
						compressEntryIdList.add(Integer.toString(entryId));
						if (entryId == currentItem.getChapterIndex()) {
							filePosition = i;
						}
					}
					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("chapterName", currentItem.getChapterName());
					bundle.putInt("chapterIndex", currentItem.getChapterIndex());
					bundle.putString("absolutePath", currentItem.getAbsolutePath());
					bundle.putLong("location", currentItem.getLocation());
					bundle.putInt("sectOffset", currentItem.getSectOffset());
					bundle.putInt("actualOffset", currentItem.getActualOffset());
					bundle.putString("from", "RARBrowser");
					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putStringArrayList("fileList", fileList);
					bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
					bundle.putInt("filePosition", filePosition);
					bundle.putString("compressFileAbsolutePath", currentItem.getAbsolutePath());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (filePath.toLowerCase().endsWith(".rar")) {
					// The callback updates the read-time record if the user cancels the
					// extraction.
					String chaptername = currentItem.getChapterName();
					CompressedFileOpener.openCompressedChapter(activity, currentItem.getAbsolutePath(), currentItem.getChapterName(),
							new RarExtractCallback(this, filePath, chaptername));
				} else if (Utils.endsWithAnySuffix(filePath, R.array.fileEndingUMD)) {
					Intent intent = new Intent(activity, UMDContents.class);
					intent.putExtra("absolutePath", currentItem.getAbsolutePath());
					intent.putExtra("from", "FileBrowser");
					activity.startActivity(intent);
				} else if (Utils.endsWithAnySuffix(filePath, R.array.fileEndingCBR) || Utils.endsWithAnySuffix(filePath, R.array.fileEndingCBZ)) {
					Intent intent = new Intent(activity, ComicActivity.class);
					intent.setData(Uri.fromFile(new File(filePath)));
					activity.startActivity(intent);
				} else if (Utils.endsWithAnySuffix(filePath, R.array.fileEndingHTML)) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", currentItem.getAbsolutePath());
					bundle.putLong("location", currentItem.getLocation());
					bundle.putInt("sectOffset", currentItem.getSectOffset());
					bundle.putInt("actualOffset", currentItem.getActualOffset());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (filePath.toLowerCase().endsWith(".chm")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", currentItem.getAbsolutePath());
					bundle.putLong("location", currentItem.getLocation());
					bundle.putInt("sectOffset", currentItem.getSectOffset());
					bundle.putInt("actualOffset", currentItem.getActualOffset());
					bundle.putInt("chapterIndex", currentItem.getChapterIndex());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (filePath.toLowerCase().endsWith(".ndb")) {
					// An ndb that fails to open or is invalid shows an error dialog with its path.
					// Book type 1 opens as text, and types 2 and 3 open as a magazine with the ndb
					// mime type. Any other type opens nothing.
					PageBook pageBook = PageBook.open(currentItem.getAbsolutePath());
					if (pageBook == null || !pageBook.isValid()) {
						String msg = activity.getString(R.string.can_not_open_ndb);
						NdbErrorDialog.show(activity, msg,currentItem.getAbsolutePath());
						return;
					}
					int bookType = pageBook.getBookType();
					if (bookType == 1) {
						Intent intent = new Intent(activity, TextViewerActivity.class);
						intent.putExtra("absolutePath", currentItem.getAbsolutePath());
						intent.putExtra("location", currentItem.getLocation());
						intent.putExtra("sectOffset", currentItem.getSectOffset());
						intent.putExtra("actualOffset", currentItem.getActualOffset());
						activity.startActivity(intent);
					} else if (bookType == 2 || bookType == 3) {
						Intent mg = new Intent(activity.getBaseContext(), MagazineDispatchActivity.class);
						mg.setDataAndType(Uri.fromFile(new File(currentItem.getAbsolutePath())), "nd.android.file/ndb");
						activity.startActivity(mg);
					}
				} else if (filePath.toLowerCase().endsWith(".epub")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", currentItem.getAbsolutePath());
					bundle.putLong("location", currentItem.getLocation());
					bundle.putInt("sectOffset", currentItem.getSectOffset());
					bundle.putInt("actualOffset", currentItem.getActualOffset());
					bundle.putInt("chapterIndex", currentItem.getChapterIndex());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (filePath.toLowerCase().endsWith(".pdf")) {
					// Hosts the pdf viewer on a bookshelf activity found on the activity stack,
					// falling back to this opener's activity when none exists. An extension
					// matching no branch here opens nothing and shows no message.
					Activity currentActity = ActivityStack.getInstance().findActivity(new BookshelfActivityFilter(this));
					PdfViewActivity.openPdf(currentActity == null ? activity : currentActity, currentItem.getAbsolutePath(),
							currentItem.getChapterIndex());
				}
			}
		}
	}
}
