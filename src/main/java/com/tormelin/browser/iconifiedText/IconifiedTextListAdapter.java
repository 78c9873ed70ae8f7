package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents list of an ndb book; the selected chapter is shown selected.
 */
public class IconifiedTextListAdapter extends BaseAdapter {
	private final Context context;
	private List<IconifiedText> items = new ArrayList<IconifiedText>();
	private int selected = -1;

	public IconifiedTextListAdapter(Context context) {
		this.context = context;
	}

	public void setListItems(List<IconifiedText> items) {
		this.items = items == null ? new ArrayList<IconifiedText>() : items;
	}

	public void setSelected(int position) {
		this.selected = position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null));
		IconifiedText item = items.get(position);
		view.setText(item.getText());
		view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		view.setSelected(position == selected);
		view.setActivated(position == selected);
		return view;
	}
}
