package com.tormelin.zone.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The suggestion list of the search screen: the shelf books that match (folded to two with a row
 * that unfolds them), then the rows of setItems. A long press on a history keyword offers to
 * delete it in a popup over the row; the popup listener hears when it shows and goes.
 */
public class SearchLoader extends BaseAdapter {

	private static final int SHELF_FOLDED_COUNT = 2;

	/**
	 * A popup shown over a row; the screen dismisses it on a touch outside itemView.
	 */
	public abstract static class LoadCallback {
		public final View itemView;

		protected LoadCallback(View itemView) {
			this.itemView = itemView;
		}

		public abstract void dismiss();
	}

	private final Context context;
	private SearchActivity.PopupListener popupListener;
	private IDrawablePullover drawablePullover;
	private String keyword;
	private final ArrayList<SearchItem> items = new ArrayList<SearchItem>();
	private final ArrayList<SearchItem> shelfItems = new ArrayList<SearchItem>();
	private boolean expanded;
	private final ArrayList<SearchItem> rows = new ArrayList<SearchItem>();

	public SearchLoader(Context context) {
		this.context = context;
	}

	public void setPopupListener(SearchActivity.PopupListener popupListener) {
		this.popupListener = popupListener;
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * A new keyword drops the shelf books of the last one.
	 */
	public void setKeyword(String keyword) {
		if (!TextUtils.equals(this.keyword, keyword)) {
			shelfItems.clear();
			expanded = false;
		}
		this.keyword = keyword;
		buildRows();
	}

	public void setItems(List<SearchItem> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		buildRows();
	}

	public void setShelfItems(LinkedList<SearchItem> shelfItems) {
		this.shelfItems.clear();
		if (shelfItems != null) {
			this.shelfItems.addAll(shelfItems);
		}
		expanded = false;
		buildRows();
		notifyDataSetChanged();
	}

	public void toggleExpand() {
		expanded = !expanded;
		buildRows();
		notifyDataSetChanged();
	}

	private void buildRows() {
		rows.clear();
		int shelfCount = shelfItems.size();
		if (shelfCount > SHELF_FOLDED_COUNT) {
			rows.addAll(expanded ? shelfItems : shelfItems.subList(0, SHELF_FOLDED_COUNT));
			rows.add(new SearchItem(expanded ? SearchItem.TYPE_COLLAPSE : SearchItem.TYPE_EXPAND, null));
		} else {
			rows.addAll(shelfItems);
		}
		rows.addAll(items);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public SearchItem getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			holder = new RowHolder();
			convertView = holder.create(context);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		holder.bind(getItem(position));
		return convertView;
	}

	private String getText(SearchItem item) {
		switch (item.type) {
		case SearchItem.TYPE_CLEAR_HISTORY:
			return context.getString(R.string.clear_list);
		case SearchItem.TYPE_EXPAND:
			return context.getString(R.string.expand);
		case SearchItem.TYPE_COLLAPSE:
			return context.getString(R.string.unexpand);
		case SearchItem.TYPE_LINK:
			return ((ProtocolData.PortalItem_Style4) item.data).title;
		case SearchItem.TYPE_SHELF:
			return item.shelfItem.fileName;
		default:
			return item.data instanceof String ? (String) item.data : "";
		}
	}

	private String getImage(SearchItem item) {
		if (item.type == SearchItem.TYPE_LINK) {
			return ((ProtocolData.PortalItem_Style4) item.data).img;
		} else if (item.type == SearchItem.TYPE_SHELF) {
			return item.shelfItem.imgUrl;
		}
		return null;
	}

	private class RowHolder implements View.OnLongClickListener {
		ImageView icon;
		TextView text;
		TextView group;
		SearchItem item;

		View create(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(Utils.dpToPxSimple(15), Utils.dpToPxSimple(12), Utils.dpToPxSimple(15), Utils.dpToPxSimple(12));
			icon = new ImageView(context);
			row.addView(icon, new LinearLayout.LayoutParams(Utils.dpToPxSimple(30), Utils.dpToPxSimple(40)));
			text = new TextView(context);
			text.setSingleLine();
			text.setEllipsize(TextUtils.TruncateAt.END);
			text.setTextSize(15);
			text.setTextColor(context.getResources().getColor(R.color.uniform_text_2));
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			group = new TextView(context);
			group.setTextSize(12);
			group.setTextColor(context.getResources().getColor(R.color.uniform_text_2));
			row.addView(group);
			row.setTag(this);
			row.setOnLongClickListener(this);
			return row;
		}

		void bind(SearchItem item) {
			this.item = item;
			text.setText(getText(item));
			group.setText(item.group != null ? item.group : "");
			String image = getImage(item);
			if (!TextUtils.isEmpty(image) && drawablePullover != null) {
				icon.setVisibility(View.VISIBLE);
				drawablePullover.pullForImageView(image, R.drawable.default_cover, icon);
			} else {
				icon.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean onLongClick(View row) {
			if (item == null || item.type != SearchItem.TYPE_HISTORY) {
				return false;
			}
			new DeletePopup(row, (String) item.data).show();
			return true;
		}
	}

	/**
	 * The popup that deletes one keyword from the history.
	 */
	private class DeletePopup extends LoadCallback implements View.OnClickListener {
		private final String keyword;
		private final PopupWindow window;

		DeletePopup(View itemView, String keyword) {
			super(itemView);
			this.keyword = keyword;
			TextView button = new TextView(itemView.getContext());
			button.setText(R.string.hint_delete_search_histroy);
			button.setBackgroundResource(R.drawable.bg_form_tag_selector_grey);
			button.setPadding(Utils.dpToPxSimple(11), Utils.dpToPxSimple(7), Utils.dpToPxSimple(11), Utils.dpToPxSimple(7));
			button.setOnClickListener(this);
			window = new PopupWindow(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		void show() {
			window.showAsDropDown(itemView, itemView.getWidth() / 2, -itemView.getHeight());
			if (popupListener != null) {
				popupListener.onPopupShow(this);
			}
		}

		@Override
		public void dismiss() {
			window.dismiss();
		}

		@Override
		public void onClick(View v) {
			DbManager.getSearchHistoryDb().removeHistory(keyword);
			for (int i = items.size() - 1; i >= 0; i--) {
				if (keyword.equals(items.get(i).data)) {
					items.remove(i);
				}
			}
			buildRows();
			notifyDataSetChanged();
			dismiss();
			if (popupListener != null) {
				popupListener.onPopupHide(this);
			}
		}
	}
}
