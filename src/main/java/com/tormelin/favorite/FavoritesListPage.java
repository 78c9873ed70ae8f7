/*
 * Shows the reading history as a list: refreshList reads rows through queryFavorites, hands them
 * to a HistoryAdapter and switches between an empty placeholder and the list. A tap reaches
 * openItem, which picks a reader by source name and then by file suffix. Long presses and the
 * clear menu item open confirm or option dialogs whose listeners call deleteItem or
 * clearAllRecords, and both end with refreshList. onCreate must find the views before the first
 * refreshList, because the adapter is attached only on that first call.
 */
package com.tormelin.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.browser.compressfile.CompressFileEntry;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.browser.sort.FileNameComparator;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.favorite.ndview.HistoryAdapter;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.util.CompressedFileOpener;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.novelzone.BookSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FavoritesListPage extends BaseListFragment{
    
    private View rootView;
    
    /**
     * Upper bound on rows read by queryFavorites; 0, a negative value or one above the row count
     * means every row. It is restored from the saved-state key favorites_amount.
     */
    private int favoritesAmount;
    
    private ListView listView;
	private HistoryAdapter listAdapter;
	
	private View emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;
	private TextView emptyDetail;
    private View contentLayout;
    
    private TextView titleView;
	
    private static final int STATE_EMPTY = 1;
 	private static final int STATE_HAS_ITEMS = 2;
    
    /**
     * Action codes for handleItemAction; FavoritesItemLongClickListener passes the literal 2, so
     * ACTION_OPERATION must keep that value.
     */
    private final static int ACTION_DELETE_ONE = 0;
    private final static int ACTION_DELETE_ALL = 1;
    private final static int ACTION_OPERATION = 2;

    private AdapterView.OnItemClickListener clickListener = new FavoritesItemClickListener(this);

    private AdapterView.OnItemLongClickListener longClickListener = new FavoritesItemLongClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated before initViews, which looks up every child view in it.
        rootView = View.inflate(activity, R.layout.label_nddata, null);
        
        favoritesAmount = savedInstanceState != null ? savedInstanceState.getInt("favorites_amount", 0) : 0;
        
        initState();
        initViews();
        
        // Runs after initViews so that listView is set when the adapter is first created; the
        // adapter is attached only on that first call.
        refreshList();
    }
    
    private void initState(){
    }
    
    private void initViews(){
        emptyLayout = rootView.findViewById(R.id.layout_none);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage = (ImageView) rootView.findViewById(R.id.image);
        emptyImage.setImageResource(R.drawable.history_none);
    	emptyText = (TextView) rootView.findViewById(R.id.text);
    	emptyText.setText(R.string.history_none);
    	emptyDetail = (TextView) rootView.findViewById(R.id.detail);
    	emptyDetail.setVisibility(View.INVISIBLE);
        contentLayout = rootView.findViewById(R.id.layout_has);
        contentLayout.setVisibility(View.GONE);
    	listView = (ListView) rootView.findViewById(R.id.listView);
    	listView.setDrawSelectorOnTop(false);
    	listView.setScrollingCacheEnabled(false);
    	listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
    	listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
    	listView.setDividerHeight(0);
    	listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
    	listView.setFadingEdgeLength(0);
    	listView.setOnItemClickListener(clickListener);
    	listView.setOnItemLongClickListener(longClickListener);
    }
    
    /**
     * Opens a history entry in the matching reader. Before choosing, it updates the shelf item's
     * book id or, when there is no id, resets its flag. Checks then run in order: an NDB entry
     * path, a non-web source name, file existence, and finally the lowercased file suffix. A
     * suffix that matches no branch opens nothing and shows no message.
     */
    void openItem(HistoryItem item) {
		String selectedBookId = item.getBookId();
    	if(!TextUtils.isEmpty(selectedBookId)){
    		BookShelfItemHelper.updateBookId(item.getAbsolutePath(), selectedBookId);
    	}
    	else{
    		BookShelfItemHelper.resetItemFlag(item.getAbsolutePath());
    	}

		NdbFileInfo headerInfo = new NdbFileInfo(item.getAbsolutePath());
		// Paths naming an entry inside an NDB file go to MagazineDispatchActivity, with
		// headerInfo.toString() as the path instead of the raw item path.
		if (headerInfo.isNdbEntry() && headerInfo.getEntry() != null) {
			Intent intent = new Intent(activity, MagazineDispatchActivity.class);
			intent.putExtra("absolutePath", headerInfo.toString());
			activity.startActivity(intent);
			return;
		}
    	// Items from a named source other than a web book (prefix db_web_book_) are dispatched as
    	// actions; a null or empty source name, or a web book, falls through to the local file
    	// handling.
    	if(item.getSourceName() != null && !item.getSourceName().startsWith("db_web_book_") &&  !item.getSourceName().equals("")){
    		NdActionExecutor.createNdActionExecutor(activity).dispatch(item);
    		return;
    	}
		File file = new File(item.getAbsolutePath());
		// From here on the entry must be a local file; a missing file only shows a toast.
		if (!file.exists()) {
			ToastUtil.show(R.string.common_message_fileNotExist);
			return;
		}

		String path = item.getAbsolutePath();
		int index = path.lastIndexOf('.');
		// The suffix starts at the last dot and is lowercased, e.g. /sdcard/Book.TXT gives .txt.
		// With no dot, index is -1, Math.max keeps 0, the whole path becomes the suffix and no
		// branch matches.
		String suffix = path.substring(Math.max(0, index)).toLowerCase();
		Intent intent;
		Bundle bundle = new Bundle();

		if (suffix.equals(".txt")) {
			intent = new Intent(activity, TextViewerActivity.class);

			String absolutePath = item.getAbsolutePath();
			String sourceName = item.getSourceName();

			// Web books also carry chapter and site data; the book name is the source name without
			// its prefix, so db_web_book_Foo gives Foo.
			if (!TextUtils.isEmpty(sourceName) && sourceName.startsWith("db_web_book_")) {
				bundle.putString("chapterName", item.getChapterName());
				bundle.putInt("web_chapter_index", item.getChapterIndex());
				bundle.putString("web_book_name", sourceName.replace("db_web_book_", ""));
				bundle.putString("web_book_id", selectedBookId);
				bundle.putString("web_book_siteid", item.getSiteId());
			}

			bundle.putString("absolutePath", absolutePath);
			bundle.putLong("location", item.getLocation());
			bundle.putInt("sectOffset", item.getSectOffset());
			bundle.putInt("actualOffset", item.getActualOffset());
			intent.putExtras(bundle);
			BookSession.reset();
			activity.startActivity(intent);
		} else if (suffix.equals(".zip")) {
			// An archive that cannot be opened, or that returns null for its file list or entry
			// names, returns without any message.
			CompressFileEntry cFile = CompressFileFactory.open(path);
			if (cFile == null)
				return;
			ArrayList<IconifiedTextItem> iconifiedTextItemList = new ArrayList<IconifiedTextItem>();
			ArrayList<String> filePathList = new ArrayList<String>();
			ArrayList<String> compressEntryIdList = new ArrayList<String>();
			int filePosition = -1;
			ArrayList zipFiles = cFile.getFileList();
			ArrayList<String> fileEntryList = cFile.getEntryNames();
			if (null == zipFiles)
				return;
			if (null == fileEntryList)
				return;
			Collections.sort(zipFiles, new FileNameComparator(activity));
			// Keeps only entries whose names end with an HTML or text ending, and records each
			// entry's position i in fileEntryList so it can still be found after sorting.
			for (int i = 0; i < fileEntryList.size(); i++) {
				String fileName = fileEntryList.get(i);
				if (Utils.endsWithAnySuffix(fileName,
						R.array.fileEndingHTML)) {
					IconifiedTextItem fileItem = new IconifiedTextItem(fileName);
					fileItem.setEntryIndex(i);
					iconifiedTextItemList.add(fileItem);
				} else if (Utils.endsWithAnySuffix(fileName,
						R.array.fileEndingText)) {
					IconifiedTextItem fileItem = new IconifiedTextItem(fileName);
					fileItem.setEntryIndex(i);
					iconifiedTextItemList.add(fileItem);
				}
			}
			// After sorting, filePathList and compressEntryIdList are parallel lists, and
			// filePosition is the sorted position of the entry whose original index equals
			// chapterIndex, or -1 if none does. E.g. if the sorted list holds entries 2 then 0 and
			// chapterIndex is 2, compressEntryIdList is ["2", "0"] and filePosition is 0.
			Collections.sort(iconifiedTextItemList, new FileNameComparator(activity));
			for (int i = 0; i < iconifiedTextItemList.size(); i++) {
				filePathList.add(iconifiedTextItemList.get(i).getPath());
				int index1 = iconifiedTextItemList.get(i).getEntryIndex();
				compressEntryIdList.add(Integer.toString(index1));
				if (index1 == item.getChapterIndex()) {
					filePosition = i;
				}
			}
			String[] txtTypes = activity.getResources().getStringArray(
					R.array.fileEndingText);
			String[] htmlTypes = activity.getResources().getStringArray(
					R.array.fileEndingHTML);
			// The reader is chosen by the ending of the saved chapter name, matched
			// case-sensitively against the resource arrays. Both branches send the same extras,
			// and a chapter name that matches neither opens nothing.
			if (endsWithAny(item.getChapterName(), txtTypes)) {
				Intent txtIntent = new Intent(activity, TextViewerActivity.class);
				bundle.putString("chapterName", item.getChapterName());
				bundle.putString("absolutePath", item.getAbsolutePath());
				bundle.putLong("location", item.getLocation());
				bundle.putInt("sectOffset", item.getSectOffset());
				bundle.putInt("actualOffset", item.getActualOffset());
				bundle.putInt("chapterIndex", item.getChapterIndex());
				bundle.putString("from", "RARBrowser");
				bundle.putStringArrayList("filePathList", filePathList);
				bundle.putStringArrayList("fileList", zipFiles);
				bundle.putStringArrayList("compressEntryIdList",
						compressEntryIdList);
				bundle.putInt("filePosition", filePosition);
				bundle.putString("compressFileAbsolutePath", path);
				txtIntent.putExtras(bundle);
				activity.startActivity(txtIntent);
			} else if (endsWithAny(item.getChapterName(), htmlTypes)) {
				Intent htmlIntent = new Intent(activity, TextViewerActivity.class);
				bundle.putString("chapterName", item.getChapterName());
				bundle.putString("absolutePath", item.getAbsolutePath());
				bundle.putLong("location", item.getLocation());
				bundle.putInt("sectOffset", item.getSectOffset());
				bundle.putInt("actualOffset", item.getActualOffset());
				bundle.putInt("chapterIndex", item.getChapterIndex());
				bundle.putString("from", "RARBrowser");
				bundle.putStringArrayList("filePathList", filePathList);
				bundle.putStringArrayList("fileList", zipFiles);
				bundle.putStringArrayList("compressEntryIdList",
						compressEntryIdList);
				bundle.putInt("filePosition", filePosition);
				bundle.putString("compressFileAbsolutePath", path);
				htmlIntent.putExtras(bundle);
				activity.startActivity(htmlIntent);
			}
		} else if (suffix.equals(".rar")) {
			// CompressedFileOpener opens RAR chapters; FavoriteDeleteTask acts only when the open
			// is cancelled, and then records the read time.
			CompressedFileOpener.openCompressedChapter(activity, item.getAbsolutePath(),
					item.getChapterName(), new FavoriteDeleteTask(this, item));
		} else if (suffix.equals(".html") || suffix.equals(".htm")) {
			intent = new Intent(activity, TextViewerActivity.class);
			bundle.putString("absolutePath", item.getAbsolutePath());
			bundle.putLong("location", item.getLocation());
			bundle.putInt("sectOffset", item.getSectOffset());
			bundle.putInt("actualOffset", item.getActualOffset());
			intent.putExtras(bundle);
			activity.startActivity(intent);

		} else if (suffix.equals(".chm")) {
			intent = new Intent(activity, TextViewerActivity.class);
			bundle.putString("absolutePath", item.getAbsolutePath());
			bundle.putLong("location", item.getLocation());
			bundle.putInt("sectOffset", item.getSectOffset());
			bundle.putInt("actualOffset", item.getActualOffset());
			bundle.putInt("chapterIndex", item.getChapterIndex());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if (suffix.equals(".ndb")) {
			PageBook pageBook = PageBook.open(item.getAbsolutePath());
			// An NDB file that cannot be opened or is invalid shows a toast. Book type 2 goes to
			// MagazineDispatchActivity, and any other type goes to the text viewer with its
			// position passed as separate extras.
			if (pageBook == null || !pageBook.isValid()) {
				ToastUtil.show(R.string.can_not_open_ndb);
				return;
			}

			if (pageBook.getBookType() == 2) {
				Intent magazineIntent = new Intent(activity, MagazineDispatchActivity.class);
				magazineIntent.putExtra("absolutePath", item.getAbsolutePath());
				activity.startActivity(magazineIntent);
				return;
			}

			intent = new Intent(activity, TextViewerActivity.class);
			intent.putExtra("absolutePath", item.getAbsolutePath());
			intent.putExtra("location", item.getLocation());
			intent.putExtra("actualOffset", item.getActualOffset());
			intent.putExtra("sectOffset", item.getSectOffset());
			activity.startActivity(intent);
		} else if (suffix.endsWith(".umd")) {
			intent = new Intent(activity, UMDContents.class);
			intent.putExtra("absolutePath", item.getAbsolutePath());
			intent.putExtra("from", "FileBrowser");
			activity.startActivity(intent);
		} else if (suffix.endsWith(".cbr") || suffix.endsWith(".cbz")) {//cbr cbz
			intent = new Intent(activity, ComicActivity.class);
			intent.setData(Uri.fromFile(new File(item.getAbsolutePath())));
			activity.startActivity(intent);
		} else if (suffix.endsWith(".epub")) {
			intent = new Intent(activity, TextViewerActivity.class);
			bundle.putString("absolutePath", item.getAbsolutePath());
			bundle.putLong("location", item.getLocation());
			bundle.putInt("sectOffset", item.getSectOffset());
			bundle.putInt("actualOffset", item.getActualOffset());
			bundle.putInt("chapterIndex", item.getChapterIndex());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if (suffix.endsWith(".pdf")) {
			PdfViewActivity.openPdf(activity, path, item.getChapterIndex());
		}
	}
    
	/**
	 * Case-sensitive ending test; returns false for an empty pattern array.
	 */
	private boolean endsWithAny(String target, String[] patterns) {
		for (String pattern : patterns) {
			if (target.endsWith(pattern)) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * Ignores a null item and any code other than the three actions. Codes 0 and 1 show confirm
     * dialogs whose listeners delete one item or clear all items; code 2 shows the option list
     * from R.array.history_operation_2, handled by HistoryOperationListener.
     */
    void handleItemAction(int action, HistoryItem item) {
		if (null == item)
			return;
		switch (action) {
		case ACTION_DELETE_ONE: {
			ConfirmDialog dDialog = new ConfirmDialog(activity, 0,
					R.string.history_message_isDelTheHistory, R.string.cancel,
					R.string.common_btn_confirm);
			dDialog.show();
			dDialog.setConfirmListener(new DeleteRecordConfirmHandler(this, dDialog, item));
			dDialog.setCanceledOnTouchOutside(true);
			break;
		}
		case ACTION_DELETE_ALL: {
			ConfirmDialog dDialog = new ConfirmDialog(activity, 0,
					R.string.history_message_isDelAllHistory, R.string.cancel,
					R.string.common_btn_confirm);
			dDialog.show();
			dDialog.setConfirmListener(new ClearHistoryConfirmListener(this, dDialog));
			dDialog.setCanceledOnTouchOutside(true);
			break;
		}

		case ACTION_OPERATION:
			BuyDialog.AlertDialogBuilder b = new BuyDialog.AlertDialogBuilder(
					activity, R.style.new_dialog, true);
			b.setItems(R.array.history_operation_2, new HistoryOperationListener(this,
					item));
			b.setCancelable(true);
			b.create().show();
			break;

		default:
			break;
		}
	}
    
    /**
     * Web-book entries are removed with deleteHistoryRaw and other entries with deleteHistory, and
     * the bookmarks for that path are then deleted. All steps share one try, so a database error
     * is logged and skips the later steps. refreshList runs in finally, so the list is redrawn
     * either way.
     */
    void deleteItem(HistoryItem item) {
        try {
			HistoryDb historyDb = DbManager.getReadRecordDb();
			if(!TextUtils.isEmpty(item.getSourceName()) && item.getSourceName().startsWith("db_web_book_")){
				historyDb.deleteHistoryRaw(item.getAbsolutePath());
			}
			else{
				historyDb.deleteHistory(item.getAbsolutePath());
			}
			DbManager.getBookmarkDb().deleteBookmarks(item.getAbsolutePath());
        }catch (Exception e){
			Logger.error(e);
        }
        finally
        {
        	refreshList();
		}
	}
    
    /**
	 * 删除全部记录
	 */
    final void clearAllRecords()
	{
		// Only the history table call is made here, so bookmarks are left as they are; the list is
		// refreshed even when the call throws.
		try
		{
			DbManager.getReadRecordDb().flagAllHistoryDeleted();
		}
		catch(Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			refreshList();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume so the list follows database changes made while the page was
        // hidden.
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
	public void onFinish() {
		super.onFinish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int groupId = 0;
        int menuItemOrder = Menu.NONE;
        int titleRes;
		titleRes = R.string.clear_list;
		menu.add(groupId, 999, menuItemOrder, titleRes)
		.setIcon(R.drawable.history_clear_selector);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		int id = item.getItemId();
		if (999 == id) {
			ConfirmDialog dialog = new ConfirmDialog(
					activity,
					0,
					R.string.history_message_isDelAllHistory,
					R.string.cancel,
					R.string.common_btn_confirm);
			dialog.show();
			dialog.setConfirmListener(new ClearHistoryConfirmListener(
					this, dialog));
			dialog.setCanceledOnTouchOutside(true);
			consumed = true;
		}
		if (!consumed) {
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
    
    @Override
    public void refreshList() {
    	super.refreshList();
    	
    	ArrayList<HistoryItem> itemList = queryFavorites(favoritesAmount);
    	if(listAdapter == null){
    		listAdapter = new HistoryAdapter(activity);
        	listAdapter.setItems(itemList);
        	if(listView != null)
        		listView.setAdapter(listAdapter);
    	}
    	else{
    		listAdapter.setItems(itemList);
    		listAdapter.notifyDataSetChanged();
    	}
    	
    	int state = ((listAdapter != null) && (listAdapter.getCount() > 0)) ? STATE_HAS_ITEMS
				: STATE_EMPTY;
		updateEmptyState(state);
    }
    
    private void updateEmptyState(int state) {
		switch (state) {
		case STATE_EMPTY:
			if (emptyLayout != null)
				emptyLayout.setVisibility(View.VISIBLE);
			if (contentLayout != null)
				contentLayout.setVisibility(View.GONE);
			break;
		case STATE_HAS_ITEMS:
			if (emptyLayout != null)
				emptyLayout.setVisibility(View.GONE);
			if (contentLayout != null)
				contentLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

    /**
     * Reads the ordered history cursor from its last row backwards, so the last rows of the cursor
     * come first. Returns null when the cursor is null or the query throws before the list is
     * made. An exception inside the loop is logged and the rows read so far are returned, and the
     * cursor is closed in finally.
     */
    private ArrayList<HistoryItem> queryFavorites(int count) {
        Cursor cursor = null;
        ArrayList<HistoryItem> itemList = null;
        try {
            cursor =  DbManager.getReadRecordDb().queryHistoryOrdered(false);
            if (cursor != null) {
				// A count from 1 up to the row count limits the result, and anything else reads
				// every row. With 30 rows, count 10 gives the last 10 (rows 30 down to 21), and
				// count 0 or 50 gives all 30.
				if ((count > 0) && (count <= cursor.getCount())) {
					itemList = new ArrayList<HistoryItem>(count);
				} else {
					itemList = new ArrayList<HistoryItem>(cursor.getCount());
					count = cursor.getCount();
				}
                
                cursor.moveToLast();
                
                // newest records first
                for (int i = 0; i < count; i++) {
					HistoryItem item = new HistoryItem();
					String path = cursor.getString(0);
					// The stored path is mapped through StoragePaths; a null result falls back to
					// the raw column, and an empty one falls back to the bookName column.
					String newPath = StoragePaths.getAbsolutePath(path);
					if (newPath == null) {
						newPath = cursor.getString(0);
					}
					if (TextUtils.isEmpty(newPath)) {
						newPath = cursor.getString(cursor
								.getColumnIndex("bookName"));
					}
       				item.setPath(newPath);
					// Fixed column positions are the history table's column order (HistoryDb):
					// 1 MarkPlace, 2 MarkExcursion, 3 SectOffset, 4 NewUpDate, 5 ReadTime,
					// 7 Percentum, 8 ChapterName, 9 ChapterIndex, 10 SiteID, 11 BookID, 14 url,
					// 15 offset. extra_flag and coverUrl are looked up by name instead.
					item.setActualOffset(cursor.getInt(15));
					item.setLocation(cursor.getLong(2));
					item.setReadTime(cursor.getLong(5));
					item.setBookName(cursor.getString(1));
					item.setSectOffset(cursor.getInt(3));
                    item.setPercent(cursor.getInt(7));
                    item.setChapterName(cursor.getString(8));
					item.setChapterIndex(cursor.getInt(9));
					item.setSiteId(cursor.getString(10));
					item.setUrl(cursor.getString(14));
					item.setBookType(cursor.getInt(4));
					item.setBookId(cursor.getString(11));
					item.setSourceName(cursor.getString(14));
					item.setExtraFlag(cursor.getInt(cursor.getColumnIndex("extra_flag")));
					item.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
					itemList.add(item);
					cursor.moveToPrevious();
				}
            }
        } catch (Exception e) {
			Logger.error(e);
        } finally{
            if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
        }
        
        return itemList;
	}

    @Override
    public View getView() {
        return rootView;
    }

	@Override
	public void onHide() {
		super.onHide();
	}
}
