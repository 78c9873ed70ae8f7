package com.tormelin.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.creator.ItemCreator;
import com.tormelin.zone.style.PagePullLoader;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;
import com.tormelin.zone.style.view.event.ViewEventRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter of a style page: the page's entries are turned into rows (PortalItemBuilder)
 * and each row is drawn by the creator that ItemCreatorRegistry names for its type. It also
 * follows the vote events of the page's comments.
 */
public class CommentAdapter extends BaseAdapter implements RefreshListener {

	private final Context context;
	private final IDrawablePullover drawablePullover;
	private final ListView listView;

	/** Saved sizes of rows, by position, kept across a reload. */
	public SparseArray<Bundle> itemSizes = new SparseArray<Bundle>();

	private ArrayList<StyleHelper.StyleData> tabDatas = new ArrayList<StyleHelper.StyleData>();
	private List<StyleItem> items = new ArrayList<StyleItem>();
	private final StyleItemFactory itemFactory = new PortalItemBuilder();
	private final ItemCreator[] creators = new ItemCreator[ItemCreatorRegistry.typeCount];

	private SuperStyleView.StyleClickListener styleClickListener;
	private DataPullover dataPullover;
	private PagePullLoader pagePullLoader;
	private StyleLayout styleLayout;

	private final CommentVoteHandler voteHandler = new CommentVoteHandler(this);

	public CommentAdapter(Context context, IDrawablePullover drawablePullover, ListView listView) {
		this.context = context;
		this.drawablePullover = drawablePullover;
		this.listView = listView;
		ViewEventRegistry.register(ViewEventRegistry.EVENT_KIND_2, voteHandler);
		ViewEventRegistry.register(ViewEventRegistry.EVENT_KIND_3, voteHandler);
	}

	public Context getContext() {
		return context;
	}

	public ArrayList<StyleHelper.StyleData> getTabDatas() {
		return tabDatas;
	}

	public void setStyleData(ArrayList<StyleHelper.StyleData> styleData) {
		tabDatas = styleData == null ? new ArrayList<StyleHelper.StyleData>() : styleData;
		refreshForms();
	}

	/** Builds the rows again from the page's entries (after a tab change or new data). */
	public void refreshForms() {
		items = itemFactory.createItems(tabDatas);
		for (StyleItem item : items) {
			item.layout = styleLayout;
			item.pullover = dataPullover;
			item.styleContext = pagePullLoader;
			item.styleListener = styleClickListener;
			item.refreshCallback = this;
			if (styleLayout != null) {
				item.viewCreator = styleLayout.formCommentMerger;
			}
		}
	}

	@Override
	public void onRefresh() {
		refreshForms();
		notifyDataSetChanged();
	}

	public void clear() {
		tabDatas = new ArrayList<StyleHelper.StyleData>();
		items = new ArrayList<StyleItem>();
	}

	public void setOnStyleClickListener(SuperStyleView.StyleClickListener listener) {
		styleClickListener = listener;
	}

	public void setDataPullover(DataPullover dataPullover) {
		this.dataPullover = dataPullover;
	}

	public void setPagePullLoader(PagePullLoader pagePullLoader) {
		this.pagePullLoader = pagePullLoader;
	}

	public void setStyleLayout(StyleLayout styleLayout) {
		this.styleLayout = styleLayout;
	}

	public StyleItem getStyleItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getStyleItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ItemCreatorRegistry.typeCount;
	}

	@Override
	public int getItemViewType(int position) {
		StyleItem item = getStyleItem(position);
		return item == null ? 0 : ItemCreatorRegistry.indexOfType(item.type);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StyleItem item = getStyleItem(position);
		ItemCreator creator = creatorOf(getItemViewType(position));
		return creator.createView(context, drawablePullover, item, convertView, parent);
	}

	private ItemCreator creatorOf(int index) {
		if (creators[index] == null) {
			try {
				creators[index] = (ItemCreator) ItemCreatorRegistry.creatorClasses[index].newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("no item creator for slot " + index, e);
			}
			creators[index].attachListView(listView);
		}
		return creators[index];
	}

	public void destroy() {
		ViewEventRegistry.unregister(ViewEventRegistry.EVENT_KIND_2, voteHandler);
		ViewEventRegistry.unregister(ViewEventRegistry.EVENT_KIND_3, voteHandler);
		clear();
	}
}
