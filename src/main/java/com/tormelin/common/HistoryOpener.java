/*
 * Reopens a book from the reading history. open() builds a short-lived instance, and loadHistory
 * fills historyItems with up to three rows from the history cursor. openLatest then sets
 * currentItem to the first of them, and openFile routes currentItem to a reader by magazine
 * detection, by web action, or by file suffix, passing the saved reading position as intent
 * extras. currentItem must be set before openFile runs, because every branch reads it.
 */
package com.tormelin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.dialog.NdbErrorDialog;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.browser.sort.FileNameComparator;
import com.tormelin.browser.compressfile.CompressFileEntry;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.util.WaitingDialog;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.util.CompressedFileOpener;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.novelzone.BookSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HistoryOpener {

	private Resources resources;
	private Activity activity;

	private Bundle bundle;
	/**
	 * The history database is fetched once, when the instance is built, and is used only by
	 * loadHistory.
	 */
	private HistoryDb bookDatabase = DbManager.getReadRecordDb();

	private ArrayList<HistoryItem> historyItems;
	private HistoryItem currentItem = null;

	/**
	 * Private, so each instance comes from open() and handles exactly one load-and-open pass.
	 */
	private HistoryOpener() {
	}

    /**
     * Does nothing when activity is null or the call is off the main thread, because the branches
     * below start activities and show toasts.
     */
    public static void open(Activity activity, Bundle bundle) {
        if (null == activity || !Utils.isMainThread()) {
            return;
        }
    	HistoryOpener favorBookShelf = new HistoryOpener();
    	/* prepare */
        favorBookShelf.loadHistory(activity,bundle);
        /* open latest history file */
        favorBookShelf.openLatest();
    }
    
    
	private void openLatest() {
		if ((historyItems != null) && (!historyItems.isEmpty())) {
			// The first list item comes from the cursor's last row, because loadHistory walks the
			// cursor backwards.
			currentItem = historyItems.get(0);
			openFile();
		} else {
			// When the history is empty, a toast is shown and no reader is launched.
			ToastUtil.show(R.string.no_history_label);
		}
	}
	
	/**
	 * Reads at most three rows, starting at the last row and moving backwards. With five rows,
	 * items 0, 1 and 2 come from rows 4, 3 and 2. The column indexes are fixed positions in the
	 * query result (0 path, 1 chapter name, 2 location, 3 section offset, 5 read time, 7 chapter
	 * index, 8 web action, 9 actual offset, 14 book id, 15 book type), so reordering the query's
	 * columns breaks this mapping.
	 */
	private void loadHistory(final Activity activity,
			final Bundle bundle) {

		historyItems = new ArrayList<HistoryItem>();

		/* query the reading history records */
		Cursor cursor = bookDatabase.queryHistoryOrdered(false);
		/* max 3 book */
		int rows = cursor.getCount();
		if (rows > 3) {
			rows = 3;
		}

		// On an empty cursor rows is 0, so the loop below never reads from the unpositioned
		// cursor.
		cursor.moveToLast();
		for (int i = 0; i < rows; i++) {
			HistoryItem historyBookItem = new HistoryItem();
			String absolutePath =  cursor.getString(0) ;
			// The stored path is resolved against the storage locations. The primary or secondary
			// path is used depending on where it was found.
			StorageInfo bookInfo = StoragePaths.locate( absolutePath, 0L);
			String file = null;
			if (bookInfo.isPrimary()) {
				file = bookInfo.getPrimaryPath();
			} else {
				file = bookInfo.getSecondaryPath();
			}
			// Falls back to the stored path when the resolved one is null.
			historyBookItem.setAbsolutePath(file != null ? file : absolutePath);
			historyBookItem.setChapterIndex(cursor.getInt(7));
			historyBookItem.setReadTime(cursor.getLong(5));
			historyBookItem.setLocation(cursor.getLong(2));
			historyBookItem.setChapterName(cursor.getString(1));
			historyBookItem.setSectOffset(cursor.getInt(3));
			historyBookItem.setNdAction(cursor.getString(8));
			historyBookItem.setActualOffset(cursor.getInt(9));
			historyBookItem.setBookId(cursor.getString(14));
			historyBookItem.setBookType(cursor.getInt(15));
			historyItems.add(historyBookItem);
			cursor.moveToPrevious();
		}
		cursor.close();
	}

	/* stored activity, otherwise the top of the activity stack */
	private Activity getActivity() {
		return (null == activity ? ActivityStack.getInstance().getTopActivity() : activity);
	}

    /**
     * Builds a waiting dialog that shows progress and cannot be dismissed by the user. Its message
     * comes from the resources field.
     */
    protected Dialog createLoadingDialog(int id) {
		WaitingDialog loadingDialog = new WaitingDialog(getActivity());
		loadingDialog.setMessage(resources.getString(R.string.common_message_isLoading));
		loadingDialog.setShowProgress(true);
		loadingDialog.setCancelable(false);
		return loadingDialog;
    }
    

	/**
	 * The checks run in a fixed order: magazine detection, then a non-empty web action, then file
	 * existence, then suffix. This means the first two routes run even when the file is absent.
	 * The literal suffixes are compared against the lowercased path. The array-based suffixes go
	 * through Utils.endsWithAnySuffix.
	 */
	private void openFile() {
		String absolutePath = currentItem.getAbsolutePath();
		
		// Clears the shelf flag for this path before any reader is started.
		BookShelfItemHelper.resetItemFlag(absolutePath);
		NdbFileInfo ndbFileInfo = new NdbFileInfo(absolutePath);
		if (ndbFileInfo.isMagazine()) {
			Intent dispatchIntent = new Intent(getActivity(),MagazineDispatchActivity.class);
			dispatchIntent.putExtra("absolutePath", absolutePath);
			getActivity().startActivity(dispatchIntent);
		}else if ((currentItem.getNdAction() != null) && (!currentItem.getNdAction().equals(""))) {
			/* from webpage (NDAction) */
			NdActionExecutor.createNdActionExecutor(getActivity()).dispatch(currentItem);
		} else {
			// For a missing file the method shows a short toast and opens nothing.
			if (false == new File(absolutePath).exists()) {
				Toast.makeText(
						getActivity(),
						R.string.common_message_fileNotExist, Toast.LENGTH_SHORT).show();
			} else {
				// Plain text resumes from location, section offset and actual offset.
				if (absolutePath.toLowerCase().endsWith(".txt")) {
					Intent newIntent = new Intent(getActivity(),
							TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath",
							currentItem.getAbsolutePath());
					bundle.putLong("location",
							currentItem.getLocation());
					bundle.putInt("sectOffset",
							currentItem.getSectOffset());
					bundle.putInt("actualOffset",
							currentItem.getActualOffset());
					
					BookSession.reset();// 清除绝对位移量参数
					newIntent.putExtras(bundle);
					getActivity().startActivity(newIntent);
				} else if (absolutePath.toLowerCase().endsWith(".zip")) {
					// For a zip, the viewer receives the sorted full file list, plus two parallel
					// lists describing the readable entries.
					CompressFileEntry compressFile = CompressFileFactory.create(currentItem
							.getAbsolutePath());
					ArrayList<String> filePathList = new ArrayList<String>();
					ArrayList<String> entryIdList = new ArrayList<String>();
					ArrayList<String> fileList = compressFile.getFileList();
					ArrayList<String> filesList = compressFile.getEntryNames();
					// If either list cannot be read, the method returns without launching anything
					// and without a message.
					if (fileList == null) {
						return;
					}
					if (filesList == null) {
						return;
					}
					Collections.sort(fileList, new FileNameComparator(
							getActivity()));
					ArrayList<IconifiedTextItem> items = new ArrayList<IconifiedTextItem>();
					// Keeps only entries with an HTML or text suffix. Each keeps its index from
					// the getEntryNames order, which is the number that chapterIndex is matched
					// against.
					for (int i = 0; i < filesList.size(); i++) {
						String entryName = filesList.get(i);
						if (Utils.endsWithAnySuffix( entryName,
								R.array.fileEndingHTML)
								|| Utils.endsWithAnySuffix(
										entryName,
										R.array.fileEndingText)) {
							IconifiedTextItem item = new IconifiedTextItem(
									entryName);
							item.setEntryIndex(i);
							items.add(item);
						}
					}

					// filePathList and entryIdList are filled in this sorted order, so index i in
					// both lists names the same entry.
					Collections.sort(items, (Comparator<? super IconifiedTextItem>) new FileNameComparator(getActivity()));
					// Stays -1 when no kept entry has the saved chapter index. Example: for
					// entries [a.jpg, b.txt, c.txt] with chapterIndex 2, the kept items are b.txt
					// (1) and c.txt (2). If sorting puts c.txt second, filePosition becomes 1.
					int filePosition = -1;
					for (int i = 0; i < items.size(); i++) {
						filePathList.add(items.get(i).getText());
						int id = items.get(i).getEntryIndex();
						entryIdList.add(Integer.toString(id));
						if (id == currentItem.getChapterIndex()) {
							filePosition = i;
						}
					}
					Intent newIntent = new Intent(getActivity(),
							TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("chapterName",
							currentItem.getChapterName());
					bundle.putInt("chapterIndex",
							currentItem.getChapterIndex());
					bundle.putString("absolutePath",
							currentItem.getAbsolutePath());
					bundle.putLong("location", currentItem.getLocation());
					bundle.putInt("sectOffset", currentItem.getSectOffset());
					bundle.putInt("actualOffset",
							currentItem.getActualOffset());
					bundle.putString("from", "RARBrowser");
					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putStringArrayList("fileList", fileList);
					bundle.putStringArrayList("compressEntryIdList", entryIdList);
					bundle.putInt("filePosition", filePosition);
					bundle.putString("compressFileAbsolutePath", currentItem
							.getAbsolutePath());
					newIntent.putExtras(bundle);
					getActivity().startActivity(newIntent);
				} else if (absolutePath.toLowerCase().endsWith(".rar")) {
					String chapterName = currentItem.getChapterName();
					String path = currentItem.getAbsolutePath();
					// Opening a rar is delegated to CompressedFileOpener with the saved chapter
					// name. If the user cancels, HistoryOpenCallback updates the read time for
					// this path and chapter.
					CompressedFileOpener.openCompressedChapter(getActivity(), path, currentItem.getChapterName(), new HistoryOpenCallback(this, absolutePath, chapterName));
					return;
				} else if (Utils.endsWithAnySuffix(
						absolutePath, R.array.fileEndingUMD)) {
					// UMD books open their contents screen with only the path, so the saved
					// position is not passed.
					Intent i = new Intent(getActivity(),
							UMDContents.class);
					i.putExtra("absolutePath",
							currentItem.getAbsolutePath());
					i.putExtra("from", "FileBrowser");
					getActivity().startActivity(i);
				} else if (Utils.endsWithAnySuffix(
						absolutePath, R.array.fileEndingCBR)
						|| Utils.endsWithAnySuffix(
								absolutePath, R.array.fileEndingCBZ)) {
					// Comic archives are passed as a file URI with no position extras.
					Intent newIntent = new Intent(getActivity(),
							ComicActivity.class);
					newIntent.setData(Uri
							.fromFile(new File(absolutePath)));
					getActivity().startActivity(newIntent);
				} else if (Utils.endsWithAnySuffix(
						absolutePath, R.array.fileEndingHTML)) {
					// HTML passes the same position extras as plain text, but does not reset
					// BookSession first.
					Intent newIntent = new Intent(getActivity(),
							TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath",
							currentItem.getAbsolutePath());
					bundle.putLong("location", currentItem.getLocation());
					bundle.putInt("sectOffset",
							currentItem.getSectOffset());
					bundle.putInt("actualOffset",
							currentItem.getActualOffset());
					newIntent.putExtras(bundle);
					getActivity().startActivity(newIntent);
				} else if (absolutePath.toLowerCase().endsWith(".chm")) {
					// CHM adds the chapter index to the usual position extras.
					Intent newIntent = new Intent(getActivity(),
							TextViewerActivity.class);
					Bundle b = new Bundle();
					b.putString("absolutePath", currentItem.getAbsolutePath());
					b.putLong("location", currentItem.getLocation());
					b.putInt("sectOffset", currentItem.getSectOffset());
					b.putInt("actualOffset",
							currentItem.getActualOffset());
					b.putInt("chapterIndex", currentItem.getChapterIndex());

					newIntent.putExtras(b);
					getActivity().startActivity(newIntent);
				} else if (absolutePath.toLowerCase().endsWith(".ndb")) {
					PageBook ndbbook = null;
					ndbbook = PageBook.open(currentItem
							.getAbsolutePath());
							//有可能打开文件失败
							if (ndbbook != null&&ndbbook.isValid()) {
								int NdbType = ndbbook.getBookType();
			
								// Type 1 opens in the text viewer. Types 2 and 3 go to magazine
								// dispatch as a file URI with the ndb MIME type. Any other type
								// opens nothing.
								if (NdbType == 1) {
									Intent i = new Intent(getActivity(), TextViewerActivity.class);
									i.putExtra("absolutePath", currentItem.getAbsolutePath());
									i.putExtra("location", currentItem.getLocation());
									i.putExtra("sectOffset", currentItem.getSectOffset());
									i.putExtra("actualOffset", currentItem.getActualOffset());
									getActivity().startActivity(i);
								}else if (NdbType == 2||NdbType==3){
									Intent dispatchIntent = new Intent(getActivity().getBaseContext(),MagazineDispatchActivity.class);
									dispatchIntent.setDataAndType(Uri.fromFile(new File(currentItem.getAbsolutePath())), "nd.android.file/ndb");
									getActivity().startActivity(dispatchIntent);
								}
							}else{//如果文件打开失败,则显示提示
								String message=ApplicationInit.appContext.getString(R.string.can_not_open_ndb);//不能打开NDB文件
								NdbErrorDialog.show(getActivity(), message,currentItem.getAbsolutePath());
							}

				} else if (absolutePath.toLowerCase().endsWith(
						".epub")) {
					// EPUB passes the same extras as CHM.
					Intent newIntent = new Intent(getActivity(),
							TextViewerActivity.class);
					Bundle b = new Bundle();
					b.putString("absolutePath", currentItem.getAbsolutePath());
					b.putLong("location", currentItem.getLocation());
					b.putInt("sectOffset", currentItem.getSectOffset());
					b.putInt("actualOffset",
							currentItem.getActualOffset());
					b.putInt("chapterIndex", currentItem.getChapterIndex());
					newIntent.putExtras(b);
					getActivity().startActivity(newIntent);
				} else if (absolutePath.toLowerCase().endsWith(".pdf")) {
					// The saved chapter index is passed to the PDF viewer as its catalog index. A
					// path matching none of these suffixes opens nothing and shows no message.
					PdfViewActivity.openPdf(getActivity(), currentItem.getAbsolutePath(), // path
							currentItem.getChapterIndex()); // catalogIndex
				}
			}
		}
	}
}
