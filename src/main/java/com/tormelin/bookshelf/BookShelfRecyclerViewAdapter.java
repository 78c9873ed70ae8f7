/*
 * Recycler adapter for shelf items. It reads from the list given to setItems, or from the data
 * source when that list is null or empty. Each item's shelfType is its view type: type 1 inflates
 * an advert holder and every other type a book holder. Every new item view gets click and
 * long-click listeners created with this adapter. bind stores the item, the holder and the
 * position as view tags. A separate holders list lets callers keep track of chosen holders.
 */
package com.tormelin.bookshelf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.bookread.AdManager;
import com.tormelin.download.DownloadData;
import com.tormelin.event.StatCodes;
import com.tormelin.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BookShelfRecyclerViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Hash codes of fixed strings, used as tag keys so the holder and the position can sit on an
	 * item view next to its plain item tag.
	 */
	public static final int bookShelfItemType = "book_shelf_item".hashCode();
	public static final int bookHolderItemType = "book_holder_item".hashCode();
	/**
	 * Changed only through addHolder and removeHolder; the inflate and bind paths here never add
	 * to it.
	 */
	public List<BookShelfViewHolder> holders;
	private BookShelfActivity activity;
	private BookShelfDataSource dataManager;
	private List<BookShelfItemHelper.BookShelfItem> items;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BookShelfViewHolder) holder, position);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int position) {
		// The second argument is the view type returned by getItemViewType, despite its name.
		return inflateViewHolder(parent, position);
	}

	public void addHolder(BookShelfViewHolder holder, boolean remove) {
		if (holders == null) {
			holders = new ArrayList<BookShelfViewHolder>();
		}
		// With remove set to true, earlier holders are cleared, so only this holder remains.
		if (remove)
			holders.clear();
		holders.add(holder);
	}

	public void addHolder(BookShelfViewHolder holder) {
		addHolder(holder, false);
	}

	public void removeHolder(BookShelfViewHolder holder) {
		if (holders == null)
			return;
		holders.remove(holder);
	}

	public BookShelfViewHolder getSingleViewHolder() {
		// Returns a holder only when exactly one is tracked; zero or several give null.
		if (holders != null && holders.size() <= 1 && !holders.isEmpty())
			return holders.get(0);
		else
			return null;
	}

	public BookShelfRecyclerViewAdapter(BookShelfActivity activity,
			BookShelfDataSource dataManager) {
		this.activity = activity;
		this.dataManager = dataManager;
	}

	public static interface OnItemClickListener {
		void onItemClick(View v,
				BookShelfItemHelper.BookShelfItem bookShelfItem,
				int position, BookShelfViewHolder holder);
	}

	OnItemClickListener itemClickListener;
	View.OnLongClickListener itemLongClickListener;

	public void setOnItemLongClickListener(View.OnLongClickListener lis) {
		itemLongClickListener = lis;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	private List<BookShelfItemHelper.BookShelfItem> getItems() {
		// An empty list counts as absent, so setItems with an empty list shows the data source's
		// items rather than nothing.
		if (items != null && items.size() != 0) {
			return items;
		}
		return dataManager.getBookshelfItems();
	}

	@Override
	public int getItemViewType(int position) {
		// Item 1's type decides the layout; shelfType 1 selects the advert layout in
		// inflateViewHolder.
		return getItems().get(position).shelfType;
	}

	public BookShelfViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		BookShelfViewHolder holder = null;
		View convertView;
		// 1: 广告项
		if (viewType != 1) {
			convertView = View.inflate(activity, R.layout.shelf_book_layout,
					null);
			holder = new BookShelfViewHolder(activity, convertView,
					dataManager);
		} else {
			convertView = View.inflate(activity,
					R.layout.shelf_book_ad_layout, null);
			holder = new AdViewHolder(activity, convertView, dataManager);
		}

		// Listeners are attached once for each created view, not on every bind.
		convertView.setOnClickListener(new ItemClickListener2(this));
		convertView.setOnLongClickListener(new ItemLongClickListener2(this));

		return holder;
	}

	public void bindHolder(BookShelfViewHolder holder, int position) {
		holder.bind(getItems().get(position), position);
	}

	@Override
	public int getItemCount() {
		return getItems().size();
	}

	public void setItems(ArrayList<BookShelfItemHelper.BookShelfItem> items) {
		// The given list is stored as is, and every row is rebound.
		this.items = items;
		notifyDataSetChanged();
	}

	static class AdViewHolder extends BookShelfViewHolder {

		private ViewGroup adGroup;

		View defaultView;

		public AdViewHolder(BookShelfActivity activity, View itemView,
				BookShelfDataSource dataManager) {
			super(activity, itemView, dataManager);
			adGroup = (ViewGroup) itemView.findViewById(R.id.ad_group);
			defaultView = itemView.findViewById(R.id.default_view);
		}

		@Override
		public void bind(BookShelfItemHelper.BookShelfItem item, int position) {
			ViewGroup.LayoutParams l = adGroup.getLayoutParams();
			// Forces the advert row to 80 dp before the ads are placed, and rewrites the params
			// only when the height differs.
			if (l.height != Utils.dpToPxSimple(80.0F))
				l.height = Utils.dpToPxSimple(80.0F);

			// The ads come from item.adList and are sized to the group's current width.
			AdManager.showAdsAtPosition(adGroup, item.adList, adGroup,
					adGroup.getWidth(), StatCodes.readCode,
					new AdDisplayListener(this));
		}
	}

	static class BookShelfViewHolder extends RecyclerView.ViewHolder {

		private BookShelfDataSource dataManager;

		View coverBg;
		TextView supportDesView;
		BookShelfImageView coverView;
		TextView nameView;
		TextView hintView;
		View deleteView;
		ImageView gameIcon;
		private BookShelfActivity activity;

		private boolean isInDeleteList(Object value) {
			// A null delete list means no item is marked.
			if (activity.getDelItems() != null) {
				return activity.getDelItems().contains(value);
			} else {
				return false;
			}
		}

		private boolean isEditMode() {
			return activity.isEditable();
		}

		private BookShelfActivity.DisplayInfo displayInfo;

		public BookShelfViewHolder(BookShelfActivity activity, View itemView,
				BookShelfDataSource dataManager) {
			super(itemView);
			this.activity = activity;

			coverBg = itemView.findViewById(R.id.book_cover_bg);
			supportDesView = (TextView) itemView.findViewById(R.id.supportDes);
			coverView = (BookShelfImageView) itemView
					.findViewById(R.id.shelf_cover);
			nameView = (TextView) itemView.findViewById(R.id.book_name);
			hintView = (TextView) itemView.findViewById(R.id.hint_tip);
			deleteView = itemView.findViewById(R.id.shelf_delete);
			gameIcon = (ImageView) itemView.findViewById(R.id.game);

			this.dataManager = dataManager;
			// Read once at construction, so each holder keeps the cover width it was created with.
			this.displayInfo = this.dataManager.get_tmpDisplayInfo();
		}

		public void bind(BookShelfItemHelper.BookShelfItem item, int position) {
			// A null item keeps its slot but hides the view, and no tags are updated.
			itemView.setVisibility(item == null ? View.INVISIBLE
					: View.VISIBLE);
			if (item == null) {
				return;
			}

			itemView.setTag(item);
			itemView.setTag(bookHolderItemType, this);
			itemView.setTag(bookShelfItemType, position);

			if (!TextUtils.isEmpty(item.supportDes)) {
				supportDesView.setText(item.supportDes);
				supportDesView.setVisibility(View.VISIBLE);
			} else {
				supportDesView.setVisibility(View.GONE);
			}
			String gameText = "/" + AppConfig2.shelfGamePath;
			// Items whose path matches "/" plus the shelf game path get the game icon. Resource 0
			// clears the icon so a reused view does not keep it.
			if (item.isAbsolutePath(gameText)) {
				gameIcon.setImageResource(R.drawable.shelf_game_icon);
				gameIcon.setVisibility(View.VISIBLE);
			} else {
				gameIcon.setImageResource(0);
				gameIcon.setVisibility(View.GONE);
			}

			coverView.setCurrentBookShelfItem(item);
			// Reset here because a reused cover keeps its last value; book items get their real
			// progress further down.
			coverView.setDownloadProgress(-1);

			boolean showAdd = BookShelfAddHelper.isLastAddItem(item);

			coverBg.setVisibility(showAdd ? View.INVISIBLE : View.VISIBLE);

			if (showAdd) {
				nameView.setText("");
				hintView.setVisibility(View.GONE);
				deleteView.setVisibility(View.GONE);
				ShelfEntry shelfEntry = new ShelfEntry(position, item, "-1");
				coverView.setTag(shelfEntry);

				// The cast relies on setCurrentBookShelfItem, called above, having set the
				// shelf_add_book_layer layer drawable for the add item. The red layer is fully
				// opaque only when lazy search is enabled, and fully transparent otherwise.
				LayerDrawable layerDrawable = ((LayerDrawable) coverView
						.getDrawable());
				Drawable red = layerDrawable
						.findDrawableByLayerId(R.id.red_layer);
				red.setAlpha(Utils.isLazySearchEnabled() ? 0xFF : 0);

			} else if (BookShelfAddHelper.isLastGameItem(item)) {
				nameView.setText("");
				hintView.setVisibility(View.GONE);
				deleteView.setVisibility(View.GONE);
				// Placeholder entries use "-1" as their title.
				ShelfEntry shelfEntry = new ShelfEntry(position, item, "-1");
				coverView.setTag(shelfEntry);

			} else {
				BookShelfPaths.setBookName(item, nameView,
						displayInfo.getCoverWidth());
				String packName = "";
				DownloadData downLoadData = dataManager.getDownLoadData(item);
				int downloadProgress = -1;
				if (downLoadData != null) {
					// The download's retry count is passed as the cover's progress; with no
					// download it stays at -1, which hides the mask.
					downloadProgress = downLoadData.getRetryCount();
					packName = downLoadData.getPackName();
				}

				coverView.setDownloadProgress(downloadProgress);
				Object coverViewTag = coverView.getTag();
				// An existing ShelfEntry tag is updated in place. Views first bound as
				// placeholders already carry one, so later binds reuse it.
				if (coverViewTag instanceof ShelfEntry) {
					ShelfEntry shelfEntry = ((ShelfEntry) coverViewTag);
					shelfEntry.setType(position);
					shelfEntry.setItem(item);
					shelfEntry.setTitle(packName);
				} else {
					ShelfEntry shelfEntry = new ShelfEntry(position, item,
							packName);
					coverView.setTag(shelfEntry);
				}

				// The delete marker shows whenever the data source is in edit mode. It stays
				// unselected while the activity reports isEditable; otherwise it shows whether the
				// item is in the activity's delete list.
				if (dataManager.isEditMode()) {
					// Brought to the front so the marker draws above the cover.
					deleteView.bringToFront();
					deleteView.setVisibility(View.VISIBLE);

					if (isEditMode()) {
						deleteView.setSelected(false);
					} else {
						deleteView.setSelected(isInDeleteList(item));
					}
				} else {
					deleteView.setVisibility(View.GONE);
				}
			}

		}

	}

}
