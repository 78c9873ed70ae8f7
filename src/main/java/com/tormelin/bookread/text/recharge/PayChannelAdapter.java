package com.tormelin.bookread.text.recharge;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.app.ChooseMoneyItem;
import com.ralmetix.widget.ItemSource;

/**
 * The pay channels of the recharge popup's grid: one cell a channel with its label; the selected
 * cell shows selected, and the channel paid with last time, or else a recommended one, is bold.
 */
public class PayChannelAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ItemSource source;
	private int selection = -1;

	public PayChannelAdapter(LayoutInflater inflater, ItemSource source) {
		this.inflater = inflater;
		this.source = source;
	}

	public void setSelection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return source.getCount();
	}

	@Override
	public Object getItem(int position) {
		return source.getObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(inflater.getContext());
		ChooseMoneyItem item = source.getData(position);
		int pad = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setText(item.label);
		view.setTypeface(null, item.isLastPay || item.isRecommended ? Typeface.BOLD : Typeface.NORMAL);
		view.setSelected(position == selection);
		return view;
	}
}
