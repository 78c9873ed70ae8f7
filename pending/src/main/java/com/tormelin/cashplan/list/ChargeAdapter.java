/*
 * Binds charge items into list rows, reusing recycled rows through a view holder kept in each
 * row's tag, and shows each item's icon resource and text. The holder also stores the bound item,
 * so the single shared ChargeClickListener can read it back from the clicked row's tag; the
 * callback from the constructor stays package-visible for that listener to call.
 */
package com.tormelin.cashplan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.cashplan.CashProfitActivity;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.zone.adapter.BaseListAdapter;

public class ChargeAdapter extends BaseListAdapter<CashProfitActivity.ChargeItem> {
	private IDrawablePullover imagePuller;
	
	/**
	 * One listener serves every row; it tells rows apart only through the holder stored in the
	 * tag.
	 */
	private View.OnClickListener clickListener = new ChargeClickListener(this);
	ChargeCallback callback;
	
	public ChargeAdapter(Context context, ChargeCallback callback) {
		super(context);
		this.imagePuller = ImageLoader.createDrawablePullover();
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChargeViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_charge_icon, null);
			holder = new ChargeViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChargeViewHolder) convertView.getTag();
		}
		CashProfitActivity.ChargeItem chargeItem = getItem(position);
		holder.icon.setImageResource(chargeItem.iconResId);
		holder.text.setText(String.valueOf(chargeItem.text));
		// Must be refreshed on every bind, since a recycled row would otherwise click as its
		// previous item.
		holder.item = chargeItem;
		convertView.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	static class ChargeViewHolder {
		private View itemView;
		private ImageView icon;
		private TextView text;
		
		CashProfitActivity.ChargeItem item;
		
		public ChargeViewHolder(View itemView) {
			super();
			this.itemView = itemView;
			icon = (ImageView) itemView.findViewById(R.id.chargeIcon);
			text = (TextView) itemView.findViewById(R.id.chargeText);
		}
	}

	public interface ChargeCallback {
		void onChargeClick(View v);
	}

}
