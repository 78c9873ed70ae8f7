/*
 * Drives the shelf edit panel of BookShelfActivity. For a single book it shows a name editor, a
 * strip of selectable covers with hint dots and a push toggle; for a folder it shows the folder's
 * books in a grid of rows. showItemEditor is the entry point for one item and branches on isFile
 * into bindCoverPanel and bindPushPanel, or into showSubBooks; showFolderContents shows a given
 * list instead. Fields carry state between calls: currentItem and itemView come from
 * showItemEditor, and selectedCover and defaultCover are set by bindCoverPanel and read by
 * saveCoverChoice, which hideEditor calls before clearing the item. Renames and cover changes are
 * reported through EditorCallback, and both adapters cut their item lists into rows of columnCount
 * cells.
 */
package com.tormelin.bookshelf;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig3;
import com.tormelin.R;
import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.common.ViewEffects;
import com.tormelin.common.view.TextLengthWatcher;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zone.push.PushUpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookShelfEditor {

	/**
	 * coverPanel is the single child of coverScroll, with one layout per cover. selectedCover and
	 * defaultCover index its children: index 0 is the book's own cover image, and index i above 0
	 * is reported as choice i - 1 by saveCoverChoice. Both stay -1 until bindCoverPanel runs.
	 */
	ViewGroup coverPanel = null;
	HorizontalScrollView coverScroll;
	ViewGroup coverHintLayout;
	int selectedCover = -1;
	private int defaultCover = -1;

	/**
	 * Both must be set before any list is shown: rowHeight * 2 sets the list height, and
	 * columnCount is the divisor in both adapters' getCount, so leaving it at 0 makes getCount
	 * divide by zero.
	 */
	private int rowHeight = 0;
	private int columnCount = 0;

	/**
	 * The shelf cell of the item being edited. showSubBooks writes its select_count badge and
	 * refreshItemViews rebinds it after a rename; hideEditor sets it to null.
	 */
	View itemView;
	BookShelfItem currentItem;

	/**
	 * Each listener is created once per editor and is given this editor.
	 */
	View.OnClickListener addFolderClick = new ShowDialogClickListener(this);
	View.OnClickListener homeClick = new FolderUpClickListener(this);
	View.OnClickListener upLevelClick = new ParentFolderClickListener(this);
	/**
	 * The number of currentItem's sub-books that also appear in activity.getDelItems();
	 * showSubBooks recounts it on every call.
	 */
	int selectCount = 0;

	private View.OnClickListener editTopClick = new EditModeClickListener(this);
	private View.OnClickListener panelClick = new NoOpClickListener(this);
	private View.OnClickListener shortcutClick = new ShelfInfoClickListener(this);
	private View.OnClickListener coverClick = new CoverSelectListener(this);

	/**
	 * Looked up once in the constructor. Later methods also look up shelf_edit_main_view again
	 * through the activity.
	 */
	private ViewGroup shelfMainView; // shelf_edit_main_view

	private FolderListAdapter folderAdapter;

	BookShelfActivity activity;

	/**
	 * The last accepted name. showItemEditor sets it from getDisplayName, and it changes again
	 * only after onRenameItem returns true. commitNameEdit compares against it to detect a change
	 * and restores it when a rename is refused.
	 */
	private String editName;

	/**
	 * Kept so the next setupNameEditor can remove it before adding a new one; otherwise length
	 * watchers would pile up on the shared edit_view.
	 */
	private TextLengthWatcher nameLengthWatcher;

	EditorCallback callback;

	/**
	 * The activity's layout must already contain shelf_edit_main_view at this point. If it does
	 * not, shelfMainView stays null, which only bindPushPanel, showFolderContents and showSubBooks
	 * check for.
	 */
	public BookShelfEditor(BookShelfActivity activity) {
		this.activity = activity;
		this.shelfMainView = (ViewGroup) activity.findViewById(R.id.shelf_edit_main_view);
	}
	
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public View getItemView() {
		return itemView;
	}

	/**
	 * currentItem and editName are set before setupNameEditor because it reads both. coverScroll
	 * is looked up only for files, so in folder mode it still refers to the view found for an
	 * earlier file, or is null if there was none; showSubBooks checks for null before hiding it.
	 */
	public void showItemEditor(BookShelfItem item, View itemView) {
		this.currentItem = item;
		this.itemView = itemView;
		this.editName = getDisplayName(currentItem);
		setupNameEditor();
		// Files get the cover strip and the push panel; any other item gets its sub-books grid.
		if (this.currentItem.isFile()) {
			coverScroll = (HorizontalScrollView) shelfMainView.findViewById(R.id.container_view_edit_cover);
			bindCoverPanel();
			bindPushPanel();
		} else {
			showSubBooks();
		}
		// no_book may still be visible from an earlier empty showFolderContents call.
		activity.findViewById(R.id.no_book).setVisibility(View.GONE);
		// The same inAnim instance is started on both the main view and the top bar. edit_book_top
		// is started again below with inAnim2, which replaces inAnim on that view.
		Animation inAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		inAnim.setDuration(600);
		activity.findViewById(R.id.shelf_edit_main_view).startAnimation(inAnim);
		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.edit_book_top).startAnimation(inAnim);
		activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);
		// The folder navigation buttons are hidden while a single item is edited;
		// showFolderContents shows add_foder again, and shows up_level and to_home depending on
		// its flag.
		activity.findViewById(R.id.add_foder).setVisibility(View.GONE);
		activity.findViewById(R.id.up_level).setVisibility(View.GONE);
		activity.findViewById(R.id.to_home).setVisibility(View.GONE);
		activity.findViewById(R.id.title_bg_center).setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.in_from_bottom);
		animation.setDuration(300);
		activity.findViewById(R.id.edit_panel).startAnimation(animation);
		activity.findViewById(R.id.edit_panel).setVisibility(View.VISIBLE);

		Animation inAnim2 = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		inAnim2.setDuration(600);
		activity.findViewById(R.id.edit_book_top).startAnimation(inAnim2);
		activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);

		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);
		// Listeners are bound on every call, and each call replaces the previous ones on the same
		// views.
		activity.findViewById(R.id.edit_book_top).setOnClickListener(editTopClick);

		((EditText)activity.findViewById(R.id.edit_view)).setText(editName);
		activity.findViewById(R.id.shelf_edit_main_view).setOnClickListener(panelClick);
		activity.findViewById(R.id.btn_create_book_shortcut).setOnClickListener(shortcutClick);
		((EditText)activity.findViewById(R.id.edit_view)).setVisibility(View.VISIBLE);
		((TextView)activity.findViewById(R.id.book_edit_name)).setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏封面选择
	 * commonClassVisible 为 false 时显示返回上一级与回到首页按钮
	 */
	public void showFolderContents(List<BookShelfItem> items, boolean commonClassVisible) {
		// coverScroll is null until showItemEditor has been called for a file at least once.
		if (coverScroll != null) {
			coverScroll.setVisibility(View.GONE);
		}
		if (shelfMainView != null) {
			shelfMainView.findViewById(R.id.panel_push_book_shelf).setVisibility(View.GONE);
		}
		activity.findViewById(R.id.cover_edit_hint_layout).setVisibility(View.GONE);
		activity.findViewById(R.id.title_text).setVisibility(View.GONE);
		activity.findViewById(R.id.title_text_bg).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.title_bg_center).setVisibility(View.GONE);
		activity.findViewById(R.id.add_foder).setVisibility(View.VISIBLE);
		// When commonClassVisible is true, both navigation buttons are hidden; when it is false,
		// both are shown and bound to upLevelClick and homeClick.
		if (!commonClassVisible) {
			activity.findViewById(R.id.up_level).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.up_level).setOnClickListener(upLevelClick);

			activity.findViewById(R.id.to_home).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.to_home).setOnClickListener(homeClick);
		}else{
			activity.findViewById(R.id.up_level).setVisibility(View.GONE);
			activity.findViewById(R.id.to_home).setVisibility(View.GONE);
		}
		activity.findViewById(R.id.add_foder).setOnClickListener(addFolderClick);
		activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.GONE);

		// A new adapter is made on each call. setItems stores the caller's list by reference, so
		// later changes to that list reach the adapter.
		ShelfGridAdapter adapter = new ShelfGridAdapter();
		adapter.setItems(items);

		ListView lv = (ListView) activity.findViewById(R.id.folder_file_list);
		lv.setAdapter(adapter);
		LayoutParams lp = (LayoutParams) lv.getLayoutParams();
		
		// The list is two rows tall. For example, rowHeight 300 gives 600 px, and any further rows
		// scroll inside the ListView.
		lp.height = rowHeight * 2;
		lp.width = LayoutParams.MATCH_PARENT;
		lv.setLayoutParams(lp);
		activity.findViewById(R.id.folder_file_list).setVisibility(View.VISIBLE);
		Animation inAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		inAnim.setDuration(600);
		activity.findViewById(R.id.shelf_edit_main_view).startAnimation(inAnim);
		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.edit_book_top).startAnimation(inAnim);
		activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.in_from_bottom);
		animation.setDuration(300);
		activity.findViewById(R.id.edit_panel).startAnimation(animation);
		activity.findViewById(R.id.edit_panel).setVisibility(View.VISIBLE);

		Animation inAnim2 = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		inAnim2.setDuration(600);
		activity.findViewById(R.id.edit_book_top).startAnimation(inAnim2);
		activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);

		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);
		// For an empty list, no_book is given the list's own LayoutParams object, so it fills the
		// same two-row area, and the list is hidden.
		if (items.size() == 0) {
			activity.findViewById(R.id.no_book).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.no_book).setLayoutParams(lp);
			lv.setVisibility(View.GONE);
		} else {
			activity.findViewById(R.id.no_book).setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		activity.findViewById(R.id.edit_book_top).setOnClickListener(editTopClick);

		((EditText)activity.findViewById(R.id.edit_view)).setVisibility(View.GONE);
		((TextView)activity.findViewById(R.id.book_edit_name)).setVisibility(View.GONE);
		activity.findViewById(R.id.shelf_edit_main_view).setOnClickListener(panelClick);
		activity.findViewById(R.id.btn_create_book_shortcut).setOnClickListener(shortcutClick);

	}

	/**
	 * Returns the dialog without showing it. The keyboard is forced up for newfoldername, its
	 * length is capped at 255 when the input limit is on, and NewFolderDialogListener receives
	 * that EditText to read the name on confirm.
	 */
	final Dialog createFolderDialog() {
		LinearLayout ll = (LinearLayout) View.inflate(activity, R.layout.createfolderview, null);

		EditText tv = (EditText) ll.findViewById(R.id.newfoldername);
		Utils.forceShowKeyboard(activity, tv, true);
		if (AppConfig3.getInstance().isInputLimitEnabled()) {
			tv.addTextChangedListener(new TextLengthWatcher(tv, 255));
		}
		ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.string.new_group, ll, R.string.cancel,
				R.string.common_btn_confirm);
		dialog.setConfirmCallback(new NewFolderDialogListener(this, tv));
		return dialog;
	}

	/**
	 * Checks only the visibility flag. hideEditor sets GONE at once, so this returns false while
	 * the fade-out is still running.
	 */
	public boolean isEditShowing() {
		return activity.findViewById(R.id.shelf_edit_main_view).getVisibility() == View.VISIBLE;
	}

	/**
	 * The shortcut button is made visible only by bindCoverPanel, so this can be true only in
	 * single-file mode.
	 */
	public boolean isShortcutShowing() {
		return isEditShowing() && (activity.findViewById(R.id.btn_create_book_shortcut).getVisibility() == View.VISIBLE);
	}

	

	/**
	 * Requires coverScroll and currentItem to be set. The first call inflates the cover panel and
	 * adds it to coverScroll; later calls reuse that child 0, so its covers keep state from
	 * earlier items until they are rebound below.
	 */
	private void bindCoverPanel() {
		coverScroll.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.title_text).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.title_text_bg).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.folder_file_list).setVisibility(View.GONE);
		activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.VISIBLE);

		if (coverScroll.getChildCount() == 0) {
			coverPanel = (ViewGroup) View.inflate(activity, R.layout.shelf_edit_cover_panel_layout, null);
			coverScroll.addView(coverPanel);
		} else {
			coverPanel = (ViewGroup) coverScroll.getChildAt(0);
		}

		coverHintLayout = (ViewGroup) activity.findViewById(R.id.cover_edit_hint_layout);

		coverScroll.setVisibility(View.VISIBLE);
		shelfMainView.setVisibility(View.VISIBLE);
		coverHintLayout.setVisibility(View.VISIBLE);
		BookShelfImageView iv = (BookShelfImageView)coverPanel.findViewById(R.id.shelf_book_originl_cover);
		ImageView iHint = (ImageView) coverHintLayout.findViewById(R.id.hint_select_drfault);
		// If bookCover exists on disk, slot 0 shows that image and its hint. defaultCover is then
		// 0 when the cache reports the default cover, otherwise getCoverIndex + 1. Without the
		// file, slot 0 is hidden and an index of -1 (0 after adding one) is moved up to 1. For
		// example, getCoverIndex 2 gives 3, and -1 gives 1.
		String coverPath = currentItem.bookCover;
		if (coverPath != null && new File(coverPath).exists()) {
			((View)iv.getParent()).setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			// When the bitmap is null, iv is left unchanged.
			Bitmap bm = BookShelfCoverCache.getInstance().loadBitmapFromPath(coverPath);
			if (bm != null) {
				iv.setImageBitmap(bm);
			}
			iHint.setVisibility(View.VISIBLE);
			if (BookShelfCoverCache.getInstance().isDefaultCover(currentItem)) {
				defaultCover = 0;
			} else {
				defaultCover = BookShelfCoverCache.getInstance().getCoverIndex(currentItem) + 1;
			}
		} else {
			iv.setVisibility(View.GONE);
			((View)iv.getParent()).setVisibility(View.GONE);
			iHint.setVisibility(View.GONE);
			defaultCover = BookShelfCoverCache.getInstance().getCoverIndex(currentItem) + 1;
			if (defaultCover == 0) {
				defaultCover = 1;
			}
		}

		// selectedCover starts equal to defaultCover, so saveCoverChoice reports nothing outside
		// list mode until selectedCover changes.
		selectedCover = defaultCover;
		// The hints are bound first, which also sets the custom slot's visibility.
		// scrollToSelectedCover posts only when selectedCover lies within coverPanel's child
		// count.
		bindCoverHints();
		scrollToSelectedCover();
	}

	/**
	 * Returns early without touching the panel or the label when either field is null.
	 */
	private void bindPushPanel() {
		if (currentItem == null || shelfMainView == null)
			return;

		View panel = shelfMainView.findViewById(R.id.panel_push_book_shelf);
		// The panel is hidden when the path fails isNdlFile or when toBookShelfEntry returns null.
		if (CdlUtil.isNdlFile(currentItem.absolutePath)) {
			BookShelfEntry entry = CdlUtil.toBookShelfEntry(currentItem.absolutePath);
			// The push panel appears only for an entry of type 5 whose push is not already enabled
			// in PushUpdateManager.
			if (entry != null && entry.fileType == 5 && !PushUpdateManager.isPushEnabled(entry.bookId)) {
				panel.setVisibility(View.VISIBLE);
				// If PushUpdateManager has no stored entry, the fresh entry's pushState is reset
				// to 0 and the box starts selected. Otherwise the box follows the stored
				// pushEnabled.
				BookShelfEntry realEntry = PushUpdateManager.findEntry(entry.bookId);
				if (realEntry == null) {
					entry.pushState = 0;
				}
				final boolean enabled = realEntry == null || realEntry.pushEnabled;
				boolean levelEnabled = realEntry == null || realEntry.levelEnabled;

				final View checkBox = shelfMainView.findViewById(R.id.btn_push_shelf);
				checkBox.setSelected(enabled);

				final BookShelfEntry currentEntry = entry;
				// One listener instance serves both the panel and the box, so a tap on either
				// reaches the same checkBox and entry.
				CheckToggleListener onClick = new CheckToggleListener(this, checkBox, currentEntry);
				shelfMainView.findViewById(R.id.panel_push_book_shelf).setOnClickListener(onClick);
				checkBox.setOnClickListener(onClick);
			} else {
				panel.setVisibility(View.GONE);
			}

		} else {
			panel.setVisibility(View.GONE);
		}

		// Runs on every path that gets past the early return, including when the panel is hidden.
		adjustPushLabel();
	}

	/**
	 * Requires currentItem and itemView, because itemView is dereferenced without a null check.
	 * The file-only views (cover strip, push panel, hints, titles and shortcut) are hidden first.
	 */
	public void showSubBooks() {
		if (coverScroll != null) {
			coverScroll.setVisibility(View.GONE);
		}
		if(shelfMainView != null){
			shelfMainView.findViewById(R.id.panel_push_book_shelf).setVisibility(View.GONE);
		}
		activity.findViewById(R.id.cover_edit_hint_layout).setVisibility(View.GONE);
		activity.findViewById(R.id.title_text).setVisibility(View.GONE);
		activity.findViewById(R.id.title_text_bg).setVisibility(View.GONE);
		activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.GONE);
		
		// The adapter is reused across calls until hideEditor sets it to null.
		if(folderAdapter == null){
			folderAdapter = new FolderListAdapter();
		}
		List<BookShelfItem> items = currentItem.getSubBookItems();
		folderAdapter.setItems(items);
		selectCount = 0;
		// contains depends on BookShelfItem equality. For example, with 5 sub-books of which 2 are
		// in getDelItems, the badge shows "2"; with 0, the badge is hidden and its text cleared.
		for (int i = 0; i < items.size(); i++) {
			if(activity.getDelItems().contains(items.get(i))){
				
				selectCount ++;
			}
		}
		if(selectCount != 0){
			
			itemView.findViewById(R.id.select_count).setVisibility(View.VISIBLE);
			((TextView)itemView.findViewById(R.id.select_count)).setText(selectCount+"");
		}else{
			itemView.findViewById(R.id.select_count).setVisibility(View.GONE);
			((TextView)itemView.findViewById(R.id.select_count)).setText("");
		}
		ListView lv = (ListView) activity.findViewById(R.id.folder_file_list);
		lv.setAdapter(folderAdapter);
		LayoutParams lp = (LayoutParams) lv.getLayoutParams();
		
		// The same two-row height as in showFolderContents.
		lp.height = rowHeight * 2;
		lp.width = LayoutParams.MATCH_PARENT;
		lv.setLayoutParams(lp);
		activity.findViewById(R.id.folder_file_list).setVisibility(View.VISIBLE);
	}
	/**
	 * Does nothing if there is no current item or if it no longer exists. Otherwise it reloads the
	 * sub-books into folderAdapter and notifies it, without rebinding the ListView or the
	 * select_count badge.
	 */
	public void refreshSubBooks(){
		if (currentItem == null || !currentItem.exists()) return;
		List<BookShelfItem> items = currentItem.getSubBookItems();
		if(folderAdapter == null){
			folderAdapter = new FolderListAdapter();
		}
		folderAdapter.setItems(items);
		folderAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The scroll is posted to coverScroll's message queue instead of running now. An out-of-range
	 * index such as -1 posts nothing.
	 */
	private void scrollToSelectedCover() {
		int nCount = coverPanel.getChildCount();
		if (selectedCover >= 0 && selectedCover < nCount) {
			coverScroll.post(new ScrollToSelectedRunnable(this));
		}
	}

	/**
	 * Each child of coverPanel is a layout whose child 0 is a BookShelfImageView, and child i of
	 * coverHintLayout is the dot for cover i. Cover i (i ≥ 1) is labelled COVER_HINTS[i - 1], so
	 * the array needs coverCount - 1 entries; cover 0 gets no label. For example, i = 3 uses
	 * COVER_HINTS[2].
	 */
	private void bindCoverHints() {
		Resources res = ApplicationInit.appContext.getResources();
		String[] COVER_HINTS = res.getStringArray(R.array.book_cover_name_list);
		int coverCount = coverPanel.getChildCount();
		for (int i = 0; i < coverCount; i++) {
			ViewGroup coverLayout = (ViewGroup) coverPanel.getChildAt(i);
			BookShelfImageView iv = (BookShelfImageView)coverLayout.getChildAt(0);		
			// Every hint dot is reset to normal and hidden, then shown again for visible covers.
			// coverHintLayout needs at least as many children as coverPanel.
			coverHintLayout.getChildAt(i).setBackgroundResource(R.drawable.hint_normal);
			coverHintLayout.getChildAt(i).setVisibility(View.GONE);
			
			// Only covers whose image view is not GONE get a dot, a selection state, a label, a
			// tag and a click listener. For slot 0, this depends on what bindCoverPanel set.
			if (iv.getVisibility() != View.GONE) {
				coverHintLayout.getChildAt(i).setVisibility(View.VISIBLE);
				if (selectedCover == i) {
					coverHintLayout.getChildAt(i).setBackgroundResource(R.drawable.hint_selected);
					iv.setSelected(true);
				} else {
					iv.setSelected(false);
				}
				iv.setTouchEffectEnable(false);
				if (i != 0) {
					iv.setText(COVER_HINTS[i - 1]);
				}
				// The tag holds the cover index i, and coverClick is the listener bound to the
				// view.
				iv.setTag(new Integer(i));
				iv.setOnClickListener(coverClick);
				iv.invalidate();
			}
			
			// 倒数第二个位置是自定义封面
			if (i == coverCount - 2) {
				// The custom slot is shown with the scaled custom cover when customCover is
				// non-empty. Otherwise the slot and its dot are hidden, which overrides the
				// visibility set above in this pass.
				if(!TextUtils.isEmpty(currentItem.customCover)){
					coverPanel.getChildAt(i).setVisibility(View.VISIBLE);
					iv.setImageDrawable(BookShelfCoverCache.getInstance().loadScaledCover(currentItem.customCover));
				} else{
					coverPanel.getChildAt(i).setVisibility(View.GONE);
					coverHintLayout.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Acts only while the edit panel is visible, and needs coverPanel to have been inflated by a
	 * file edit. performClick runs the same coverClick listener a tap would.
	 */
	public void refreshCustomCover(){
		if (activity.findViewById(R.id.shelf_edit_main_view).getVisibility() == View.VISIBLE) {
			int coverCount = coverPanel.getChildCount();
			ViewGroup coverLayout = (ViewGroup) coverPanel.getChildAt(coverCount - 2);
			BookShelfImageView iv = (BookShelfImageView)coverLayout.getChildAt(0);
			if(!TextUtils.isEmpty(currentItem.customCover)){
				coverPanel.getChildAt(coverCount - 2).setVisibility(View.VISIBLE);
				iv.setImageDrawable(BookShelfCoverCache.getInstance().getCoverDrawable(currentItem));
				iv.performClick();
			} else{
				coverPanel.getChildAt(coverCount - 2).setVisibility(View.GONE);
			}
		}
	}

	public void setCurrentItem(BookShelfItem item) {
		this.currentItem = item;
	}

	/**
	 * The order matters here. The list-mode refresh reads currentItem and the batch flag before
	 * they are reset, and saveCoverChoice must run before currentItem is set to null, because it
	 * returns early on null. The views become GONE at once, and animate only decides whether the
	 * exit animations play first.
	 */
	public void hideEditor(boolean animate) {
		if (activity.isListModeEnabled()) {
			if (currentItem != null && currentItem.isClass() && !activity.isBatchOperating()) {
				activity.refreshListItems();
			}
		}
		
		activity.setBatchOperating(false);
		saveCoverChoice();
		currentItem = null;
		itemView = null;
		folderAdapter = null;
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.out_to_bottom);
		animation.setDuration(300);
		activity.findViewById(R.id.edit_panel).clearAnimation();
		if (animate) {
			activity.findViewById(R.id.edit_panel).startAnimation(animation);
		}
		activity.findViewById(R.id.edit_panel).setVisibility(View.GONE);

		Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		animation2.setDuration(600);
		activity.findViewById(R.id.edit_book_top).clearAnimation();
		if (animate) {
			activity.findViewById(R.id.edit_book_top).startAnimation(animation2);
		}
		activity.findViewById(R.id.edit_book_top).setVisibility(View.GONE);

		// The main view's fade is started whether or not animate is set, and it shares the
		// animation2 instance with edit_book_top.
		activity.findViewById(R.id.shelf_edit_main_view).clearAnimation();
		activity.findViewById(R.id.shelf_edit_main_view).startAnimation(animation2);
		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.GONE);
	}

	/**
	 * Returns without reporting if there is no callback, no item, or a folder item. An unchanged
	 * choice is skipped except in list mode, where it is always reported. The choice passed on is
	 * selectedCover - 1: for example, 3 gives 2, and 0 gives -1.
	 */
	final void saveCoverChoice() {
		if (callback == null)
			return;
		if (currentItem == null || !currentItem.isFile()) {
			return;
		}

		if (selectedCover == defaultCover && !activity.isListModeEnabled()) {
			return;
		}

		if (BookShelfCoverCache.getInstance().hasBookCoverFile(currentItem)) {
			if (selectedCover == 0) {
				callback.onCoverChanged(currentItem, -1);
			} else {
				callback.onCoverChanged(currentItem, selectedCover - 1);
			}
		} else {
			callback.onCoverChanged(currentItem, selectedCover - 1);
		}
	}

	/**
	 * Any old length watcher is removed before a new one is added, with a 255-character cap when
	 * the input limit is on. When AppConfig2.flagBf is set, both the label and the edit box show
	 * editName after TextConverter.convert. The click and editor-action listeners are replaced on
	 * each call.
	 */
	private void setupNameEditor() {
		activity.findViewById(R.id.edit_with_clean).setVisibility(View.GONE);
		EditText edit = (EditText) activity.findViewById(R.id.edit_view);
		if (nameLengthWatcher != null) {
			edit.removeTextChangedListener(nameLengthWatcher);
			nameLengthWatcher = null;
		}
		if (AppConfig3.getInstance().isInputLimitEnabled()) {
			nameLengthWatcher = new TextLengthWatcher(edit, 255);
			edit.addTextChangedListener(nameLengthWatcher);
		}
		TextView editTextView = (TextView) activity.findViewById(R.id.book_edit_name);
		editTextView.setText(AppConfig2.flagBf?TextConverter.getInstance().convert(editName):editName);
		editTextView.setVisibility(View.VISIBLE);
		edit.setText(AppConfig2.flagBf?TextConverter.getInstance().convert(editName):editName);
		// INVISIBLE keeps the row's space reserved, and it is not VISIBLE, so the first
		// showNameEdit plays the grow animation.
		activity.findViewById(R.id.edit_with_clean).setVisibility(View.INVISIBLE);
		ViewEffects.applyEffect(activity.findViewById(R.id.edit_with_clean));

		// Items that pass Utils.isNdFile get a gray label; all others get a white one.
		if (!Utils.isNdFile(currentItem.getItemFile())) {
			editTextView.setTextColor(activity.getResources().getColor(R.color.white));
		} else {
			editTextView.setTextColor(activity.getResources().getColor(R.color.common_gray));
		}

		editTextView.setOnClickListener(new RenameClickListener(this));

		edit.setOnEditorActionListener(new EditorActionListener(this));
	}

	/**
	 * The test is case-insensitive. It returns true for any path that does not end in .ndl or
	 * .ndb, including paths with no extension.
	 */
	private boolean isPlainBookFile() {
		return !currentItem.absolutePath.toLowerCase().endsWith(".ndl") 
				&& !currentItem.absolutePath.toLowerCase().endsWith(".ndb");
	}

	/**
	 * Empty input leaves the label's text as it was. The rest runs only while the edit box is
	 * VISIBLE: the keyboard is hidden, the box shrinks to 1% width around its center over 200 ms,
	 * and HideAnimationListener receives the box.
	 */
	final void commitNameEdit() {
		final View editWithClean = activity.findViewById(R.id.edit_with_clean);
		final TextView textView = (TextView) activity.findViewById(R.id.book_edit_name);
		String value = ((EditText) editWithClean.findViewById(R.id.edit_view)).getText().toString();
		if (!TextUtils.isEmpty(value)) {
			textView.setText(value);
		}

		textView.setVisibility(View.VISIBLE);
		if (editWithClean.getVisibility() == View.VISIBLE) {
			Utils.hideKeyboard(editWithClean.findViewById(R.id.edit_view));
			ScaleAnimation animation = new ScaleAnimation(1f, 0.01f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			animation.setFillAfter(false);
			animation.setInterpolator(activity, android.R.anim.accelerate_interpolator);
			animation.setAnimationListener(new HideAnimationListener(this, editWithClean));
			editWithClean.startAnimation(animation);

			
			// onRenameItem is called only for a non-empty value that differs from editName. For
			// example, editName "Alpha" with input "Beta" calls onRenameItem(itemView, "Beta");
			// input "Alpha" or "" makes no call. A true result keeps the name and rebinds the
			// cell; false restores the label.
			if (!TextUtils.isEmpty(value) && !value.equals(this.editName)) {
				try {
					if(callback.onRenameItem(itemView, (String) textView.getText())){
						editName = (String) textView.getText();
						refreshItemViews();
					}else{
						textView.setText(this.editName);
					}
				} catch (ClassCastException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rebinds itemView after a rename: the name is fitted to the cover width, the cover is given
	 * currentItem and the new editName, and the existing ShelfEntry tag is updated in place.
	 */
	private void refreshItemViews() {
		int coverWidth = computeCoverWidth();
		BookShelfPaths.setBookName(currentItem, (TextView) itemView.findViewById(R.id.book_name), coverWidth);

		BookShelfImageView iv = (BookShelfImageView) itemView.findViewById(R.id.shelf_cover);

		iv.setCurrentBookShelfItem(currentItem);
		
		iv.setText(editName);
		Object tag = iv.getTag();
		if (tag instanceof ShelfEntry) {
			((ShelfEntry)tag).setItem(currentItem);
		}
		iv.setTag(tag);
		iv.invalidate();
	}

	/**
	 * Hides the label and copies its text into the edit box. The box grows from 1% width over 200
	 * ms only if it is not already VISIBLE, and ShowEditAnimationListener receives the box.
	 */
	final void showNameEdit() {
		final View editWithClean = activity.findViewById(R.id.edit_with_clean);
		TextView textView = (TextView) activity.findViewById(R.id.book_edit_name);
		textView.setVisibility(View.GONE);

		EditText edit = (EditText) editWithClean.findViewById(R.id.edit_view);
		edit.setText(textView.getText());
		if (editWithClean.getVisibility() != View.VISIBLE) {
			ScaleAnimation animation = new ScaleAnimation(0.01f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			animation.setFillAfter(false);
			animation.setInterpolator(activity, android.R.anim.decelerate_interpolator);
			animation.setAnimationListener(new ShowEditAnimationListener(this, editWithClean));
			editWithClean.startAnimation(animation);
		}
	}

	/**
	 * Null gives "" and folders give fileName. Files drop the text after the last dot only when
	 * that dot is past position 0: "book.v2.txt" gives "book.v2", while ".hidden" and "readme" are
	 * returned unchanged.
	 */
	public static String getDisplayName(BookShelfItem item) {
		if (item == null)
			return "";
		if (item.isClass()) {
			return item.fileName;
		} else {
			String name = item.getItemFile().getName();
			int idx = name.lastIndexOf('.');
			if (idx > 0) {
				name = name.substring(0, idx);
			}
			return name;
		}
	}

	public void setCallback(EditorCallback callback) {
		this.callback = callback;
	}

	/**
	 * The width is a third of the screen minus 10 dp of padding on each side, less 6 dp, and at
	 * most 110 dp. For example, on a 1080 px screen where dpToPxInt(10) is 30, dpToPxInt(6) is 18
	 * and dpToPx(110) is 330: (1080 - 60) / 3 - 18 = 322, which is under the cap.
	 */
	private int computeCoverWidth() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int windowWidth = dm.widthPixels;

		int padding = Utils.dpToPxInt(10.0f);
		int coverWidth = (windowWidth - padding * 2) / 3 - Utils.dpToPxInt(6);
		if(coverWidth > Utils.dpToPx(110)){
			coverWidth = (int)Utils.dpToPx(110);
		}
		return coverWidth;
	}

	/**
	 * FolderListAdapter uses this to bind a cell. index is the item's position in the list and is
	 * stored in the cover's ShelfEntry tag; an existing tag is updated, otherwise a new one is
	 * attached.
	 */
	public void bindItemView(View cellItem, BookShelfItem item,int index) {
		int coverWidth = computeCoverWidth();
		BookShelfPaths.setBookName(item, (TextView) cellItem.findViewById(R.id.book_name), coverWidth);
		
		BookShelfImageView iv = (BookShelfImageView)cellItem.findViewById(R.id.shelf_cover);
		iv.setCurrentBookShelfItem(item);
		iv.setText(getDisplayName(item));
		
		TextView textView = (TextView) cellItem.findViewById(R.id.supportDes);
		if(!TextUtils.isEmpty(item.supportDes)){
			textView.setText(item.supportDes);
			textView.setVisibility(View.VISIBLE);
		}else{
			textView.setVisibility(View.GONE);
		}
		Object tag = iv.getTag();
		if (tag instanceof ShelfEntry) {
			ShelfEntry entry = (ShelfEntry)tag;
			entry.setType(index);
			entry.setItem(item);
		} else {
			ShelfEntry entry = new ShelfEntry(index,item,"");
			iv.setTag(entry);			
		}
		
		// Folders hide the cover text. Files show it unless a cached bitmap is found for a default
		// cover, in which case the bitmap is drawn and the text hidden. For a non-default cover,
		// the drawable is set and a ShelfCoverHolder is made visible for the item.
		if (item.isClass()) {
			iv.setTextShow(false);
		} else {
			iv.setTextShow(true);
			if (BookShelfCoverCache.getInstance().isDefaultCover(item)) {
				Bitmap result = BookShelfCoverCache.getInstance().loadCachedCover(item, true);
				if (result != null) {
					iv.setImageBitmap(result);
					iv.setTextShow(false);
				} else {
					iv.setImageDrawable(BookShelfCoverCache.getInstance().getCoverDrawable(item));
				}
			} else {
				iv.setImageDrawable(BookShelfCoverCache.getInstance().getCoverDrawable(item));
				ShelfCoverHolder holder = new ShelfCoverHolder(iv, null);
				holder.setItem(item);
				holder.setVisible(true);
			}
		}
	}
	
	/**
	 * Builds a one-line message in a vertical layout and shows the dialog at once.
	 * DialogConfirmListener receives both the path and the dialog.
	 */
	void showMoveDialog(final String path){
		LinearLayout confirm = new LinearLayout(activity);
		confirm.setOrientation(LinearLayout.VERTICAL);

		TextView view = new TextView(activity);
		view.setTextColor(activity.getResources().getColor(R.color.common_black));
		view.setTextSize(20);
		// The padding is in raw pixels, while setTextSize(20) is in sp.
		view.setPadding(20, 10, 10, 10);
		view.setText(R.string.move_hite);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		confirm.addView(view, lp);
		ConfirmDialog2 moveDialog = new ConfirmDialog2(activity, R.string.move_hite_title,
				confirm, R.string.cancel,R.string.common_btn_confirm);
		moveDialog.setConfirmCallback(new DialogConfirmListener(this,path,moveDialog));
		moveDialog.show();
	}
	
	/**
	 * Shrinks the push label to 13 sp only on the one device model this Build.MODEL check matches.
	 */
	private void adjustPushLabel(){
		if ("meizu_m9".equals(Build.MODEL)) {
			((TextView)shelfMainView.findViewById(R.id.label_push_shelf)).setTextSize(13);
		}	
	}

	/**
	 * Returns null after hideEditor until showSubBooks or refreshSubBooks creates a new adapter.
	 */
	public FolderListAdapter getFolderAdapter() {
		return folderAdapter;
	}
	
	/**
	 * In the shown code, onCoverChanged receives selectedCover - 1, and a true result from
	 * onRenameItem is what lets a rename stand.
	 */
	public interface EditorCallback {
		
		void onCoverChanged(BookShelfItem item, int choice);
		
		void onItemSelected(BookShelfItem item);
		
		boolean onRenameItem(View iConview, String name);
		
		void onItemViewClick(View view);

		void onFolderMove(String path);
	}
	
	/**
	 * Each list row is a horizontal LinearLayout of columnCount cells. Cells are inflated new on
	 * every getView, and convertView is not reused.
	 */
	public class ShelfGridAdapter extends BaseAdapter {

		final BookShelfEditor editor = BookShelfEditor.this;

		private List<BookShelfItem> items;

		private LinearLayout.LayoutParams cellParams = null;

		public ShelfGridAdapter() {

		}

		public void setItems(List<BookShelfItem> result) {
			this.items = result;
		}

		@Override
		public int getCount() {
			// The row count is size / columnCount rounded up. For example, 7 items in 3 columns
			// give 2 with remainder 1, so 3 rows. setItems must be called first, and columnCount
			// must be above 0.
			int nRows = items.size() / columnCount;
			if (items.size() % columnCount != 0) {
				nRows += 1;
			}
			return nRows;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = new LinearLayout(activity);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setBackgroundColor(activity.getResources().getColor(R.color.common_background));
			// Row p covers items p * columnCount up to (p + 1) * columnCount - 1. For example, row
			// 2 with 3 columns covers items 6 to 8.
			for (int i = position * columnCount; i < (position + 1) * columnCount; i++) {
				View cellItem = null;
				cellItem = View.inflate(activity, R.layout.shelf_book_layout, null);
				
				if (i < items.size()) {
					cellItem.setVisibility(View.VISIBLE);
					cellItem.setLayoutParams(getCellParams());
					bindItem(cellItem,items.get(i),i);
				} else {
					cellItem.setLayoutParams(getCellParams());
					cellItem.setVisibility(View.INVISIBLE);
				}
				ll.addView(cellItem);
			}
			return ll;
		}

		public String getString(int id) {
			return activity.getString(id);
		}
		

		/**
		 * Unlike bindItemView, this sets no cover image and binds cellClick to the cover. The
		 * item's list index goes into the ShelfEntry tag.
		 */
		private void bindItem(View cellItem, BookShelfItem item,int index) {
			TextView textView = (TextView) cellItem.findViewById(R.id.supportDes);
			if(!TextUtils.isEmpty(item.supportDes)){
				textView.setText(item.supportDes);
				textView.setVisibility(View.VISIBLE);
			}else{
				textView.setVisibility(View.GONE);
			}
			BookShelfPaths.setBookName(item, (TextView) cellItem.findViewById(R.id.book_name), computeCoverWidth());
			
			BookShelfImageView iv = (BookShelfImageView)cellItem.findViewById(R.id.shelf_cover);
			iv.setCurrentBookShelfItem(item);
			iv.setText(BookShelfEditor.getDisplayName(item));
			iv.setOnClickListener(cellClick);
			Object tag = iv.getTag();
			if (tag instanceof ShelfEntry) {
				ShelfEntry entry = (ShelfEntry)tag;
				entry.setType(index);
				entry.setItem(item);
			} else {
				ShelfEntry entry = new ShelfEntry(index,item,"");
				iv.setTag(entry);			
			}
		}

		/**
		 * One LayoutParams object, created lazily, is shared by every cell of this adapter. Weight
		 * 1 gives each cell an equal share of the row.
		 */
		public LinearLayout.LayoutParams getCellParams() {
			if (cellParams == null) {
				cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				cellParams.weight = 1;
			}
			return cellParams;
		}

		/**
		 * Created once per adapter and given the adapter.
		 */
		private View.OnClickListener cellClick = new ShelfTagClickListener(this);

	}

	
	/**
	 * Uses the same row layout as ShelfGridAdapter, but binds cells through the outer
	 * bindItemView, which also draws covers.
	 */
	public class FolderListAdapter extends BaseAdapter{

		private List<BookShelfItem> items = new ArrayList<BookShelfItem>();
		
		private LinearLayout.LayoutParams cellParams = null;
		 boolean enabled = true;
		TextView hintView = null;

		public FolderListAdapter() {

		}

		public void setItems(List<BookShelfItem> result) {
			// A null list keeps the current one, which is an empty list before the first setItems,
			// so getCount returns 0 when columnCount is above 0.
			this.items = result == null ? items : result;
		}

		
		private View.OnClickListener itemClick = new CheckBoxClickListener(this);

		@Override
		public int getCount() {
			int nRows = items.size() / columnCount;
			if (items.size() % columnCount != 0) {
				nRows += 1;
			}
			return nRows;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = new LinearLayout(activity);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setBackgroundColor(activity.getResources().getColor(R.color.common_background));
			// Row p holds items p * columnCount up to (p + 1) * columnCount - 1, and unused slots
			// are INVISIBLE fillers.
			for (int i = position * columnCount; i < (position + 1) * columnCount; i++) {
				View cellItem = null;
				cellItem = View.inflate(activity, R.layout.shelf_book_layout, null);

				if (i < items.size()) {
					cellItem.setVisibility(View.VISIBLE);
					cellItem.setLayoutParams(getCellParams());
					bindItemView(cellItem, items.get(i),i);
				}else{
					cellItem.setLayoutParams(getCellParams());
					cellItem.setVisibility(View.INVISIBLE);
				}


				ll.addView(cellItem);
			}
			return ll;
		}

	
		public String getString(int id) {
			return activity.getString(id);
		}
		

		/**
		 * A lazily created LayoutParams shared by all cells, with weight 1 for equal widths.
		 */
		private LinearLayout.LayoutParams getCellParams() {
			if (cellParams == null) {
				cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				cellParams.weight = 1;
			}
			return cellParams;
		}
		
		
	}
}
