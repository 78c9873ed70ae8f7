/*
 * Opens a chapter stored inside an archive in TextViewerActivity. Each of the three entry points
 * opens the archive through CompressFileFactory and sorts its file list. It then collects the HTML
 * and text entries in name order and finds where the requested chapter sits among them. Finally it
 * packs the archive path, chapter name, that position, both lists and a reading position into a
 * Bundle and starts the viewer. The reading position comes from the reading-history table for a
 * plain open, and from the bookmark or favorite item in the other two. HTML opens also add a
 * history entry. hasCachedBooks reports whether that table has any rows.
 */
package com.tormelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.browser.sort.FileNameComparator;
import com.tormelin.browser.compressfile.CompressFileEntry;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.model.FavoriteBookItem;

import java.util.ArrayList;
import java.util.Collections;

public class CompressedFileOpener {
	
	/**
	 * 用于压缩文件打开后的回调
	 * 
	 * 
	 */
	public static abstract class OpenCallback {
		
		/**
		 * 压缩文件选择取消
		 */
		public void onCancel() {
			
		}
		
		/**
		 * 压缩文件选择后打开
		 */
		public abstract void onOpened();
		
	}
	
	/**
	 * 打开压缩文件中某章节
	 * 
	 * 
	 * @param absolutePath	压缩文件路径
	 * @param chapterName 	章节路径
	 *  
	 */
	public static void openCompressedChapter (Activity activity, String absolutePath, String chapterName, OpenCallback callback) {
		// Resolves the path against the known storage roots and takes the primary or secondary
		// form that the result reports. If that form is null, the path is used as given.
		StorageInfo storageInfo = StoragePaths.locate(absolutePath, 0L);
		String filePath = null;
		if (storageInfo.isPrimary()) {
			filePath = storageInfo.getPrimaryPath();
		} else {
			filePath = storageInfo.getSecondaryPath();
		}
		filePath = (filePath == null) ? absolutePath : filePath;
		CompressFileEntry currentFileEntry = CompressFileFactory.create(filePath);
		// Returns without starting anything if the archive cannot be opened or either of its lists
		// is null.
		if (currentFileEntry == null)
			return;
		ArrayList<IconifiedTextItem> tempItems = new ArrayList<IconifiedTextItem>();
		ArrayList<String> filePathList = new ArrayList<String>();
		// tempPathList is the archive's file list and goes to the viewer as fileList.
		// entryNameList is the source of the chapter list.
		ArrayList<String> tempPathList = currentFileEntry.getFileList();
		ArrayList<String> entryNameList = currentFileEntry.getEntryNames();
		
		if (tempPathList== null)
			return;
		if (entryNameList== null)
			return;
		try
		{
			// A comparator exception here is printed, and the list keeps whatever order it has.
			// The two favorite variants sort without this guard.
			Collections.sort(tempPathList, new FileNameComparator(activity));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < entryNameList.size(); i++) {
			String entryName = entryNameList.get(i);
			// Only HTML and text entries become chapters. Each item records its index in the
			// entry-name list from before sorting.
			if (Utils.endsWithAnySuffix(entryName, R.array.fileEndingHTML) || Utils.endsWithAnySuffix(entryName, R.array.fileEndingText)) {
				IconifiedTextItem item = new IconifiedTextItem(entryName);
				item.setIndex(i);
				tempItems.add(item);
			}
		}
		Collections.sort(tempItems, new FileNameComparator(activity));
		// Stays -1 when no entry matches the chapter name.
		int currentIndex = -1;
		for (int i = 0; i < tempItems.size(); i++) {
			// filePathList keeps the names as stored, in sorted order, before any separator
			// change.
			filePathList.add(tempItems.get(i).getText());
			String tempChapterName = tempItems.get(i).getText();
			// When the requested name has no backslash, backslashes in the entry name become
			// slashes for the comparison. So an entry stored as a\b.txt matches a request for
			// a/b.txt. If several entries match, the last one in sorted order wins.
			if (!chapterName.contains("\\"))
				tempChapterName = tempChapterName.replaceAll(
						"\\\\" + "", "/");
			if (tempChapterName.equals(chapterName))
				currentIndex = i;
		}
			
		// Text and HTML chapters build the same extras. The HTML branch also wraps the history
		// lookup in try/catch and adds a history entry.
		if (Utils.endsWithAnySuffix(chapterName, R.array.fileEndingText)) {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");
			// absolutePath carries the resolved storage path. compressFileAbsolutePath keeps the
			// caller's original path, which is also the key for history lookups.
			bundle.putString("absolutePath", filePath);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", absolutePath);
			
			if (null != chapterName) {
				// Restores the saved reading position from the first history row for this archive
				// and chapter. Columns 2, 3 and 15 supply location, sectOffset and actualOffset.
				// With no row, those extras are left out.
				Cursor cursor = DbManager.getReadRecordDb().queryHistoryByPathAndChapter(absolutePath, chapterName);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					bundle.putLong("location", cursor.getLong(2));
					bundle.putInt("sectOffset", cursor.getInt(3));
					bundle.putInt("actualOffset", cursor.getInt(15));
				}
				cursor.close();
			}
			
			// filePosition is the index in filePathList, or -1 when there was no match.
			bundle.putInt("filePosition", currentIndex);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", tempPathList);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if (Utils.endsWithAnySuffix(chapterName, R.array.fileEndingHTML)) {
			HistoryDb historyDb = DbManager.getReadRecordDb();
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");
			bundle.putString("absolutePath", filePath);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", absolutePath);
			if (null != chapterName) {
				try
				{
					Cursor cursor = historyDb.queryHistoryByPathAndChapter(absolutePath, chapterName);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						bundle.putLong("location", cursor.getLong(2));
						bundle.putInt("sectOffset", cursor.getInt(3));
						bundle.putInt("actualOffset", cursor.getInt(15));
					}
					if (cursor != null && !cursor.isClosed())
					cursor.close();
					// After the lookup, adds a history entry for this archive and chapter with an
					// empty string and zero numeric arguments. Failures in the lookup or in this
					// insert are only logged.
					historyDb.addHistory(absolutePath, "",
							0L, 0, 0L, 0, 0, chapterName);
				}
				catch (Exception e)
				{
					Logger.e(e);
				}
				
			}
			bundle.putInt("filePosition", currentIndex);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", tempPathList);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if(Utils.endsWithAnySuffix(chapterName, R.array.fileEndingImage)){
			//TODO 图片
		}
	}

	/**
	 * 直接打开压缩文件中的书签章节
	 * 
	 * 
	 * @param book	书签
	 *  
	 */
	public static void openFavoriteChapter(Context context, Bookmark book, OpenCallback callback)
	{
		// Bookmark variant: the stored path is used without storage resolution, so absolutePath
		// and compressFileAbsolutePath carry the same value. The reading position comes from the
		// bookmark rather than from history.
		final String absolutePath = book.getAbsolutePath();
		final String chapterName = book.getChapterName();
		
		CompressFileEntry currentFileEntry = CompressFileFactory.create(absolutePath);
		if (currentFileEntry == null)
			return;
		ArrayList<IconifiedTextItem> tempItems = new ArrayList<IconifiedTextItem>();
		ArrayList<String> filePathList = new ArrayList<String>();
		ArrayList<String> tempPathList = currentFileEntry.getFileList();
		ArrayList<String> entryNameList = currentFileEntry.getEntryNames();
		
		if (tempPathList== null)
			return;
		if (entryNameList== null)
			return;
		// Unlike the plain open, a comparator exception here propagates to the caller.
		Collections.sort(tempPathList, new FileNameComparator(context));
		for (int i = 0; i < entryNameList.size(); i++) {
			String entryName = entryNameList.get(i);
			if (Utils.endsWithAnySuffix(entryName, R.array.fileEndingHTML) || Utils.endsWithAnySuffix(entryName, R.array.fileEndingText)) {
				IconifiedTextItem item = new IconifiedTextItem(entryName);
				item.setIndex(i);
				tempItems.add(item);
			}
		}
		Collections.sort(tempItems, new FileNameComparator(context));
		int currentIndex = -1;
		for (int i = 0; i < tempItems.size(); i++) {
			filePathList.add(tempItems.get(i).getText());
			String tempChapterName = tempItems.get(i).getText();
			if (!chapterName.contains("\\"))
				tempChapterName = tempChapterName.replaceAll(
						"\\\\" + "", "/");
			if (tempChapterName.equals(chapterName))
				currentIndex = i;
		}
			
		if (Utils.endsWithAnySuffix(chapterName, R.array.fileEndingText)) {
			Intent intent = new Intent(context, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");
			bundle.putString("absolutePath", absolutePath);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", absolutePath);
			bundle.putLong("location", book.getLocation());
			bundle.putInt("sectOffset", book.getSectOffset());
			
			bundle.putInt("actualOffset", book.getActualOffset());
			bundle.putInt("filePosition", currentIndex);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", tempPathList);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (Utils.endsWithAnySuffix(chapterName, R.array.fileEndingHTML)) {
			HistoryDb historyDb = DbManager.getReadRecordDb();
			Intent intent = new Intent(context, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");
			bundle.putString("absolutePath", absolutePath);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", absolutePath);

			if (null != chapterName) {
				try
				{
					// HTML chapters still get a history entry. The bookmark's position is put in
					// the extras after it.
					historyDb.addHistory(absolutePath, "",
							0L, 0, 0L, 0, 0, chapterName);
				}
				catch (Exception e)
				{
					Logger.e(e);
				}
				
			}
			bundle.putLong("location", book.getLocation());
			bundle.putInt("sectOffset", book.getSectOffset());
			bundle.putInt("actualOffset", book.getActualOffset());
			bundle.putInt("filePosition", currentIndex);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", tempPathList);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if(Utils.endsWithAnySuffix(chapterName, R.array.fileEndingImage)){
			//TODO 图片
		}
	}
	
	/**
	 * Same flow as the Bookmark variant, but the path, chapter name and position come from a
	 * favorite item.
	 */
	public static void openFavoriteChapter(Context context, FavoriteBookItem book, OpenCallback callback)
	{
		final String absolutePath = book.getAbsolutePath();
		final String chapterName = book.getChapterName();
		
		CompressFileEntry currentFileEntry = CompressFileFactory.create(absolutePath);
		if (currentFileEntry == null)
			return;
		ArrayList<IconifiedTextItem> tempItems = new ArrayList<IconifiedTextItem>();
		ArrayList<String> filePathList = new ArrayList<String>();
		ArrayList<String> tempPathList = currentFileEntry.getFileList();
		ArrayList<String> entryNameList = currentFileEntry.getEntryNames();
		
		if (tempPathList== null)
			return;
		if (entryNameList== null)
			return;
		Collections.sort(tempPathList, new FileNameComparator(context));
		for (int i = 0; i < entryNameList.size(); i++) {
			String entryName = entryNameList.get(i);
			if (Utils.endsWithAnySuffix(entryName, R.array.fileEndingHTML) || Utils.endsWithAnySuffix(entryName, R.array.fileEndingText)) {
				IconifiedTextItem item = new IconifiedTextItem(entryName);
				item.setIndex(i);
				tempItems.add(item);
			}
		}
		Collections.sort(tempItems, new FileNameComparator(context));
		int currentIndex = -1;
		for (int i = 0; i < tempItems.size(); i++) {
			filePathList.add(tempItems.get(i).getText());
			String tempChapterName = tempItems.get(i).getText();
			if (!chapterName.contains("\\"))
				tempChapterName = tempChapterName.replaceAll(
						"\\\\" + "", "/");
			if (tempChapterName.equals(chapterName))
				currentIndex = i;
		}
			
		if (Utils.endsWithAnySuffix(chapterName, R.array.fileEndingText)) {
			Intent intent = new Intent(context, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");
			bundle.putString("absolutePath", absolutePath);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", absolutePath);
			bundle.putLong("location", book.getLocation());
			bundle.putInt("sectOffset", book.getSectOffset());
			
			bundle.putInt("filePosition", currentIndex);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", tempPathList);
			// actualOffset is cast to int, so a value beyond the int range wraps around.
			bundle.putInt("actualOffset", (int)book.getActualOffset());
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (Utils.endsWithAnySuffix(chapterName, R.array.fileEndingHTML)) {
			HistoryDb historyDb = DbManager.getReadRecordDb();
			Intent intent = new Intent(context, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "RARBrowser");
			bundle.putString("absolutePath", absolutePath);
			bundle.putString("chapterName", chapterName);
			bundle.putString("compressFileAbsolutePath", absolutePath);

			if (null != chapterName) {
				try
				{
					historyDb.addHistory(absolutePath, "",
							0L, 0, 0L, 0, 0, chapterName);
				}
				catch (Exception e)
				{
					Logger.e(e);
				}
				
			}

			bundle.putInt("filePosition", currentIndex);
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", tempPathList);
			bundle.putLong("location", book.getLocation());
			bundle.putInt("sectOffset", book.getSectOffset());
			bundle.putInt("actualOffset", (int)book.getActualOffset());
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if(Utils.endsWithAnySuffix(chapterName, R.array.fileEndingImage)){
			//TODO 图片
		}
	}
	
	
	/**
	 * Returns true when the reading history has at least one row. A database error is logged and
	 * yields false.
	 */
	public static boolean hasCachedBooks() {
		boolean has = false;
		try {
			has = DbManager.getReadRecordDb().countHistory() > 0;
		} catch (Exception e) {
			Logger.e(e);
		}
		return has;
	}

}
