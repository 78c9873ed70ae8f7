/*
 * Shows the bookshelf as pages of a grid in a ViewPager, with one page per rows-times-columns
 * slice of the data source's items. A page is an inflated panel whose BookShelfTableLayout is
 * filled by setupPage with rows of cells. Each cell has a ShelfItemHolder, and the holders are
 * kept in a ShelfPageTag stored as the table's tag, so later binds reuse them. Live tables are
 * tracked by position in pageViews, and destroyed panels wait in recycledPageViews for reuse at
 * the same position. Set the click listeners before any page is built, because each holder
 * captures them when it is created.
 */
package com.tormelin.bookshelf;

import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.common.view.ViewLifecycle;
import com.tormelin.download.DownloadData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.util.Utils;
import com.tormelin.zone.ResourceTypeParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShelfPagerAdapter extends PagerAdapter implements ViewLifecycle {

	/**
	 * Supplies the items, the grid's row and column counts, edit mode, download tasks and the
	 * update-count map.
	 */
	private BookShelfDataSource dataProvider;

	private OnLongClickListener itemLongClickListener;
	private OnClickListener itemClickListener;

	/**
	 * Keys are page positions as strings. This map holds the root panel views that destroyItem
	 * removed, while pageViews holds the table view of each instantiated page.
	 */
	private HashMap<String, View> recycledPageViews = new HashMap<String, View>();
	private HashMap<String, View> pageViews = new HashMap<String, View>();

	private BookShelfActivity activity;

	/**
	 * Holds the views of one grid cell and the item bound to it. The listeners and display info
	 * are fixed when the holder is constructed.
	 */
	public class ShelfItemHolder {
		View itemView;
		View coverBgView;
		TextView supportDesView;
		TextView nameView;
		BookShelfImageView coverView;
		TextView updateBadgeView;
		View deleteView;
		ImageView gameIconView;

		private BookShelfItemHelper.BookShelfItem item;
		private BookShelfDataSource dataProvider;
		private BookShelfActivity.DisplayInfo displayInfo;
		private OnClickListener clickListener;
		private OnLongClickListener longClickListener;

		public ShelfItemHolder(BookShelfDataSource dataProvider,
                               BookShelfActivity.DisplayInfo displayInfo, OnClickListener clickListener,
                               OnLongClickListener longClickListener) {
			this.dataProvider = dataProvider;
			this.displayInfo = displayInfo;
			this.clickListener = clickListener;
			this.longClickListener = longClickListener;
		}

		/**
		 * need to bind item views after loading a shelf table from res.
		 */
		public void bindViews(View view) {
			// Any id that is missing leaves its field null. A null coverView makes bindItem
			// inflate the cell's content again.
			this.itemView = view;
			this.coverBgView = view.findViewById(R.id.book_cover_bg);
			this.supportDesView = (TextView) view.findViewById(R.id.supportDes);
			this.coverView = (BookShelfImageView) view
					.findViewById(R.id.shelf_cover);
			this.nameView = (TextView) view.findViewById(R.id.book_name);

			this.updateBadgeView = (TextView) view.findViewById(R.id.hint_tip);
			this.deleteView = view.findViewById(R.id.shelf_delete);
			gameIconView = (ImageView) view.findViewById(R.id.game);
		}

		public void bindItem(BookShelfItemHelper.BookShelfItem item, int index) {
			// INVISIBLE rather than GONE keeps an empty cell's space, so the grid stays aligned on
			// a page that is only partly filled.
			itemView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
			if (item == null) {
				return;
			}
			// The cell has no cover view, so its children are replaced with the include layout and
			// the fields are looked up again. itemView must be a ViewGroup for this to work.
			if (coverView == null) {
				ViewGroup container = (ViewGroup) itemView;
				container.removeAllViews();
				ViewGroup coverView = (ViewGroup) View.inflate(
						container.getContext(), R.layout.shelf_book_layout_include,
						null);
				container.addView(coverView);
				bindViews(container);
			}
			this.item = item;
			coverView.setOnClickListener(clickListener);
			coverView.setOnLongClickListener(longClickListener);

			if (!TextUtils.isEmpty(item.supportDes)) {
				supportDesView.setText(item.supportDes);
				supportDesView.setVisibility(View.VISIBLE);
			} else {
				supportDesView.setVisibility(View.GONE);
			}

			// An item whose path lies under "/" plus the shelf game path gets the game icon.
			// setImageResource(0) clears the icon for every other item.
			if (item.isAbsolutePath("/" + AppConfig2.shelfGamePath)) {
				gameIconView.setImageResource(R.drawable.shelf_game_icon);
				gameIconView.setVisibility(View.VISIBLE);
			} else {
				gameIconView.setImageResource(0);
				gameIconView.setVisibility(View.GONE);
			}

			coverView.setCurrentBookShelfItem(item);
			// Progress is reset to -1 first, so the add and game placeholders, which return early,
			// never show a stale value.
			coverView.setDownloadProgress(-1);

			// The add-book placeholder gets a blank name, no badge and no delete mark, and a tag
			// with title "-1". Its cover drawable must be a LayerDrawable with a red_layer, which
			// is shown at alpha 255 or 0 depending on Utils.isLazySearchEnabled.
			boolean isAddBook = BookShelfAddHelper.isLastAddItem(item);
			coverBgView.setVisibility(isAddBook ? View.INVISIBLE : View.VISIBLE);

			if (isAddBook) {
				nameView.setText("");
				updateBadgeView.setVisibility(View.GONE);
				deleteView.setVisibility(View.GONE);
				ShelfEntry entry = new ShelfEntry(index, item, "-1");
				coverView.setTag(entry);
				((LayerDrawable) coverView.getDrawable())
						.findDrawableByLayerId(R.id.red_layer).setAlpha(
								Utils.isLazySearchEnabled() ? 255 : 0);
				return;
			}

			// The last game item is set up like the add placeholder, but its red layer is left
			// unchanged.
			if(BookShelfAddHelper.isLastGameItem(item)) {
				nameView.setText("");
				updateBadgeView.setVisibility(View.GONE);
				deleteView.setVisibility(View.GONE);
				ShelfEntry entry = new ShelfEntry(index, item, "-1");
				coverView.setTag(entry);
				return;
			}
			BookShelfPaths.setBookName(item, nameView, displayInfo.getCoverWidth());

			// The cover's progress is taken from the task's getRetryCount. It stays -1 with an
			// empty pack name when the item has no download task.
			int downloadProgress = -1;
			String packName = "";
			DownloadData task = dataProvider.getDownLoadData(item);
			if (task != null) {
				downloadProgress = task.getRetryCount();
				packName = task.getPackName();
			}
			coverView.setDownloadProgress(downloadProgress);

			// An existing ShelfEntry tag is updated in place. setType receives the cell's absolute
			// index.
			Object tag = coverView.getTag();
			if (!(tag instanceof ShelfEntry)) {
				ShelfEntry entry = new ShelfEntry(index, item, packName);
				coverView.setTag(entry);
			} else {
				((ShelfEntry) tag).setType(index);
				((ShelfEntry) tag).setItem(item);
				((ShelfEntry) tag).setTitle(packName);
			}
			// In edit mode the delete mark is raised above the cover. It is shown unselected while
			// the activity is editable, and otherwise selected when the item is in the activity's
			// delete list.
			if (dataProvider.isEditMode()) {
				deleteView.bringToFront();
				deleteView.setVisibility(View.VISIBLE);
				if (isSelectMode()) {
					deleteView.setSelected(false);
				} else {
					deleteView.setSelected(isDeleted(item));
				}
			} else {
				deleteView.setVisibility(View.GONE);
			}

			updateUpdateBadge(false);
		}

		/**
		 * Does nothing when no item is bound or the item is no longer among the shelf items, so
		 * the badge keeps whatever state it had before.
		 */
		private void updateUpdateBadge(boolean bIncludeObserved) {
			if (item != null && dataProvider.getBookshelfItems().contains(item)) {
				// Items of these two resource types whose id, with the real-voice suffix removed,
				// does not end in "990" never show a badge.
				if ((item.resType == ResourceTypeParser.SPECIAL_CODE_A
						|| item.resType == 147149) && !item.bookId.replace(RealVoiceActivity.BOOK_SUFFIX,"").endsWith("990")) {
                    updateBadgeView.setVisibility(View.GONE);
				} else {

					// 设置更新或备份的标志（一个小气泡）
					String path = item.getItemFile().getAbsolutePath();

					if (dataProvider.isEditMode()) {
						updateBadgeView.setVisibility(View.GONE);
						return;
					}

					// 是否有更新
					boolean hasNewUpdate = false;
					boolean pathHasNewUpdate = false;
					Map<String, Integer> map = dataProvider.getNewUpdateMap();
					String bookId = "";
					// The count is looked up first by book id, derived from the path with the
					// suffix removed, and then by the path itself. With a map of {"123": 150} and
					// book id "123", the badge reads "99+"; with a count of 42 it reads "42".
					if (map.size() != 0) {
						bookId = BookShelfItemHelper.getBookId(path);
						if (bookId != null)
							bookId = bookId.replace(RealVoiceActivity.BOOK_SUFFIX, "");

						if (!TextUtils.isEmpty(bookId)) {
							hasNewUpdate = map.containsKey(bookId);
						}
						pathHasNewUpdate = map.containsKey(path);
					}

					boolean hasUpgrade = BookShelfItemHelper.prepareItem(item,
                            bIncludeObserved);
					boolean hasComment = BookShelfItemHelper.hasFlag(item, BookShelfItemHelper.ItemFlag.COMMENT);

					// 显示出来
					if (hasNewUpdate) {

						int nubCount;
						try {
							// containsKey was already true, so a null value here only fails when
							// it is unboxed. The resulting exception is caught and the count falls
							// back to 0.
							nubCount = map.get(bookId);
						} catch (Exception e) {
							e.printStackTrace();
							nubCount = 0;
						}
						String strCount;
						if (nubCount > 99) {
							strCount = "99+";
						} else {
							strCount = String.valueOf(nubCount);
						}

						BookShelfItemHelper.prepareItem(item, false);
						updateBadgeView.setText(strCount);
						updateBadgeView.setVisibility(View.VISIBLE);
					} else if (pathHasNewUpdate) {
						try {
							int nubCount = map.get(path);
							String strCount;
							if (nubCount > 99) {
								strCount = "99+";
							} else {
								strCount = String.valueOf(nubCount);
							}
							updateBadgeView.setText(strCount);
							updateBadgeView.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (hasComment || hasUpgrade
							|| !TextUtils.isEmpty(path)) {
						updateBadgeView.setVisibility(View.GONE);
					} else {
						updateBadgeView.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	/**
	 * The activity provides the delete list, the editable state and the context used for
	 * inflation.
	 */
	public BookShelfPagerAdapter(BookShelfDataSource dataProvider,
                                 BookShelfActivity context) {
		this.dataProvider = dataProvider;
		this.activity = context;
	}

	@Override
	public void notifyDataSetChanged() {
		if (pageViews != null)
			pageViews.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Ceiling division, with at least one page. For example, with 3 columns by 3 rows there
		// are 9 cells per page: 19 items give 18/9+1 = 3 pages, 9 items give 8/9+1 = 1 page, and
		// an empty or null list gives 1 page.
		return dataProvider.getBookshelfItems() == null
				|| dataProvider.getBookshelfItems().size() == 0 ? 1 : (dataProvider
				.getBookshelfItems().size() - 1)
				/ (dataProvider.get_tmpDisplayInfo().getColumnCount() * dataProvider
						.get_tmpDisplayInfo().getRowCount()) + 1;
	}

	/**
	 * Empties the recycle map, so destroyed pages are inflated fresh later. It then re-reads each
	 * live table's cells in row-major order and rebinds the views of each holder, while the items
	 * stay as they were. Each child of the table must be a LinearLayout row, and a tag must not
	 * have more holders than rows times columns.
	 */
	public void bindVisibleTags() {
		recycledPageViews.clear();

		for (View pageView : pageViews.values()) {
			BookShelfTableLayout table = (BookShelfTableLayout) pageView;
			ShelfPageTag tag = (ShelfPageTag) pageView.getTag();
			if (tag == null)
				continue;

			int rowCount = table.getRowCount();
			int colCount = table.getColCount();

			View[] views = new View[rowCount * colCount];
			for (int i = 0; i < rowCount; i++) {
				LinearLayout hostRowView = (LinearLayout) table.getChildAt(i);
				for (int j = 0; j < colCount; j++) {
					views[i * colCount + j] = hostRowView.getChildAt(j);
				}
			}

			int length = tag.holders.length;
			for (int i = 0; i < length; i++) {
				ShelfItemHolder holder = tag.holders[i];
				if (views[i] != null)
					holder.bindViews(views[i]);
			}
		}
	}

	public int getPageCount() {
		return this.getCount();
	}

	/**
	 * Returns the page's table view, not its root panel, or null when that position is not live.
	 */
	public View getCachedPageView(int pos) {
		if (pageViews != null
				&& pageViews.containsKey(String.valueOf(pos))) {
			return pageViews.get(String.valueOf(pos));
		}
		return null;
	}

	private boolean isDeleted(Object obj) {
		if (activity.getDelItems() != null)
			return activity.getDelItems().contains(obj);

		return false;
	}

	private boolean isSelectMode() {
		return activity.isEditable();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		View view = (View) obj;
		container.removeView(view);
		recycledPageViews.put(String.valueOf(position), view);
		pageViews.remove(String.valueOf(position));
	}

	/**
	 * Stored as a table's tag. holders has one entry per cell in row-major order, and items
	 * mirrors the slice that was last bound to them.
	 */
	public static class ShelfPageTag {
		List<BookShelfItemHelper.BookShelfItem> items;
		public ShelfItemHolder[] holders;

		int startIndex;

		/** Set when the shelf items changed under the page, so that it is bound again. */
		boolean dirty;

		public void setDirty(boolean dirty) {
			this.dirty = dirty;
		}

		/**
		 * Binds holder i to all[startIndex + i]. Indexes past the end, or a null list, bind null
		 * and hide the cell. items is rebuilt to the same length as holders so that rebindHolders
		 * can index it.
		 */
		public void bindItems(List<BookShelfItemHelper.BookShelfItem> all, int startIndex) {
			if (items == null)
				items = new ArrayList<BookShelfItemHelper.BookShelfItem>();

			this.items.clear();
			this.startIndex = startIndex;
			int length = this.holders.length;
			for (int i = 0; i < length; i++) {
				BookShelfItemHelper.BookShelfItem item;
				int index = i + startIndex;
				if (all == null || index >= all.size()) {
					item = null;
				} else {
					item = all.get(index);
				}
				this.holders[i].bindItem(item, index);
				this.items.add(item);
			}
		}

		/**
		 * Needs bindItems to have run first; until then items is null.
		 */
		public void rebindHolders() {
			int length = this.holders.length;
			for (int i = 0; i < length; i++) {
				BookShelfItemHelper.BookShelfItem item = this.items.get(i);
				this.holders[i].bindItem(item,
						this.startIndex + i);
			}
		}

		public void refreshBadges(boolean includeObserved) {
			for (ShelfItemHolder holder : holders) {
				holder.updateUpdateBadge(includeObserved);
			}
		}
    }

	@Override
	public Object instantiateItem(ViewGroup container, int positon) {
		View view = obtainPageView(positon);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	/**
	 * A recycled panel is reused only for the same position. Otherwise a new one is inflated and
	 * its search box is wired. A panel with no shelf table is returned but never tracked as live.
	 */
	private View obtainPageView(int postion) {
		View dataView = null;
		if (recycledPageViews != null && recycledPageViews.size() > 0) {
			dataView = recycledPageViews.get(String.valueOf(postion));
		}
		if (dataView == null) {
			dataView = View.inflate(activity, R.layout.shelf_panel_layout,
					null);
			// The page's search box keeps and submits its keyword as the list's box does.
			EditText searchText = (EditText) dataView.findViewById(R.id.search_text);
			searchText.addTextChangedListener(new SearchTextWatcher(activity));
			searchText.setOnEditorActionListener(new SearchSubmitListener(activity, searchText));
		}
		BookShelfTableLayout table = (BookShelfTableLayout) dataView.findViewById(R.id.shelf_tablelayout);

		if (table != null) {
			setupPage(postion, table);
			if (pageViews.containsKey(String.valueOf(postion))) {
				pageViews.remove(String.valueOf(postion));
			}
			pageViews.put(String.valueOf(postion), table);
		}
		return dataView;
	}

	/**
	 * Builds the grid only when the table has no tag or no children. Otherwise the cached holders
	 * are reused and only the items are bound again.
	 */
	private void setupPage(int position, BookShelfTableLayout table) {
		int colCount = dataProvider.get_tmpDisplayInfo().getColumnCount();
		int rowCount = dataProvider.get_tmpDisplayInfo().getRowCount();
		table.setColCount(colCount);
		table.setRowCount(rowCount);

		int totalCount = colCount * rowCount;

		ShelfPageTag tag = (ShelfPageTag) table.getTag();
		if (tag == null || table.getChildCount() == 0) {
			tag = new ShelfPageTag();
			// cached the tag.
			table.setTag(tag);
			tag.holders = new ShelfItemHolder[totalCount];

			LinearLayout.LayoutParams bookViewLayoutParams = new LinearLayout.LayoutParams(
					-1, -1, 1f);
			TableLayout.LayoutParams layoutParams = createPageParams();

			LinearLayout rowView = null;
			// A new row starts whenever the column index wraps to 0, and it is added to the table
			// at once. For example, with 4 columns by 2 rows, rows begin at i = 0 and i = 4.
			for (int i = 0; i < totalCount; i++) {

				int colPos = i % colCount;
				if (colPos == 0) {
					rowView = new LinearLayout(activity);
					rowView.setClipChildren(false);
					rowView.setOrientation(LinearLayout.HORIZONTAL);
					rowView.setBackgroundColor(activity.getResources().getColor(
							R.color.transparent));
				}

				View bookView = View.inflate(activity, R.layout.shelf_book_layout,
						null);

				// Holders capture the listeners current at this moment, so later calls to
				// setItemClickListener do not reach cells that are already built.
				tag.holders[i] = new ShelfItemHolder(dataProvider,
                        dataProvider.get_tmpDisplayInfo(), itemClickListener,
                        itemLongClickListener);

				tag.holders[i].bindViews(bookView);
				bookView.setLayoutParams(bookViewLayoutParams);

				if (rowView != null)
					rowView.addView(bookView);

				if (colPos == 0 && rowView != null)
					table.addView(rowView, layoutParams);
			}
		}

		int itemCount = 0;
		if (dataProvider.getBookshelfItems() != null) {
			// Steps back while the page's start index is past the end of the list. For example,
			// with 9 cells per page, 10 items and position 3: 27 > 10 moves to 2, 18 > 10 moves to
			// 1, and 9 is not greater than 10, so it stops; itemCount is then 10 - 9 = 1. With
			// exactly 9 items at position 1 the start equals the size, so the position is kept,
			// itemCount is 0 and every cell is hidden.
			while (position > -1
					&& dataProvider.getBookshelfItems().size() < position * totalCount) {
				position--;
			}

			if (dataProvider.getBookshelfItems().size() > position * totalCount) {
				itemCount = dataProvider.getBookshelfItems().size()
						- position * totalCount;
			}
		}
		
		// With a null item list the position is not clamped, every cell binds null, and itemCount
		// stays 0.
		tag.bindItems(dataProvider.getBookshelfItems(), position * totalCount);
		table.setItemCount(itemCount);
	}

	public void setItemClickListener(OnClickListener l) {
		this.itemClickListener = l;
	}

	public void setItemLongClickListener(OnLongClickListener l) {
		this.itemLongClickListener = l;
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Creates full-width layout params with the display info's row height and weight 1, so that
	 * rows share the table's height.
	 */
	TableLayout.LayoutParams createPageParams() {
		TableLayout.LayoutParams layoutparams = new TableLayout.LayoutParams(
				-1, dataProvider.get_tmpDisplayInfo().getRowHeight());
		layoutparams.weight = 1;
		return layoutparams;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
