package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.NdMonthTicketData;
import com.tormelin.util.Utils;

import java.util.ArrayList;

/**
 * The books a user gave month tickets or rewards to: cover, name, author, when, and how many.
 * A row's holder (TicketViewHolder) keeps its entry for the click.
 */
public class TicketAdapter extends SuperAdapter {

	public static class TicketViewHolder extends ViewHolder {
		public NdMonthTicketData.Entry entry;
		public TextView name;
		public TextView author;
		public TextView time;
		public TextView count;
	}

	private ArrayList<NdMonthTicketData.Entry> entryList;

	private Activity activity;

	public TicketAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setEntryList(ArrayList<NdMonthTicketData.Entry> entryList) {
		this.entryList = entryList;
	}

	@Override
	public int getCount() {
		return entryList != null ? entryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entryList != null ? entryList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		TicketViewHolder holder = convertView != null && convertView.getTag() instanceof TicketViewHolder
				? (TicketViewHolder) convertView.getTag() : null;
		View entryView = convertView;
		if (holder == null) {
			entryView = createRow(holder = new TicketViewHolder());
		}
		holder.position = position;
		holder.absListView = (AbsListView) container;
		NdMonthTicketData.Entry entry = entryList.get(position);
		if (entry != null) {
			holder.entry = entry;
			holder.imageUrl = entry.resImg;
			if (mDrawablePullover != null) {
				mDrawablePullover.pullForImageView(entry.resImg, R.drawable.default_cover, holder.imageView);
			}
			holder.name.setText(entry.resName);
			holder.author.setText(entry.author);
			holder.time.setText(entry.addTime);
			holder.count.setText(String.valueOf(entry.ticketCount));
		}
		return entryView;
	}

	private View createRow(TicketViewHolder holder) {
		int padding = Utils.dpToPxInt(10f);
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundResource(R.drawable.list_selector);
		holder.imageView = new ImageView(activity);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		row.addView(holder.imageView, new LinearLayout.LayoutParams(Utils.dpToPxInt(45f), Utils.dpToPxInt(60f)));
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		holder.name = new TextView(activity);
		holder.author = new TextView(activity);
		holder.time = new TextView(activity);
		texts.addView(holder.name);
		texts.addView(holder.author);
		texts.addView(holder.time);
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		holder.count = new TextView(activity);
		row.addView(holder.count);
		row.setTag(holder);
		return row;
	}
}
