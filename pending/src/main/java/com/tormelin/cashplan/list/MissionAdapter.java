/*
 * Fills mission rows with an icon requested through a drawable puller, a title, a description and
 * a money value, reusing recycled rows through a view holder kept in the row tag. The money value
 * decides the layout: values that parse as a float show as profit with a unit view, others as
 * plain text. The holder stores the bound item so MissionClickListener can read its URL on a tap.
 */
package com.tormelin.cashplan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.BaseListAdapter;

public class MissionAdapter extends BaseListAdapter<ProtocolData.Response_50040_TaskItem> {
	private IDrawablePullover imagePuller;
	
	private View.OnClickListener clickListener = new MissionClickListener(this);
	
	public MissionAdapter(Context context) {
		super(context);
		imagePuller = ImageLoader.createDrawablePullover();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MissionViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_mission, null);
			holder = new MissionViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MissionViewHolder) convertView.getTag();
		}
		ProtocolData.Response_50040_TaskItem taskItem = getItem(position);
		imagePuller.pullForImageView(taskItem.icon, holder.icon);
		holder.titleText.setText(String.valueOf(taskItem.title));
		holder.descText.setText(String.valueOf(taskItem.desc));
		holder.profitText.setText(String.valueOf(taskItem.money));
		// Any throwable from the parse marks the value as non-numeric; a value such as 2.5 parses
		// and keeps the number layout.
		boolean isNumber = true;
		try {
			Float.valueOf(taskItem.money);
		} catch (Throwable e) {
			isNumber = false;
		}
		// Exactly one of the two displays is visible: the number plus its unit, or the raw money
		// text.
		holder.moneyUnit.setVisibility(isNumber ? View.VISIBLE : View.GONE);
		holder.profitText.setVisibility(isNumber ? View.VISIBLE : View.GONE);
		holder.moneyText.setVisibility(isNumber ? View.GONE : View.VISIBLE);
		// Both texts are set every time, so whichever view is shown has current data on a recycled
		// row.
		holder.moneyText.setText(String.valueOf(taskItem.money));
		holder.profitText.setText(String.valueOf(taskItem.money));
		holder.item = taskItem;
		convertView.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	static class MissionViewHolder {
		private View itemView;
		private ImageView icon;
		private TextView profitText;
		private TextView titleText;
		private TextView descText;
		private View moneyUnit;
		private TextView moneyText;
		
		ProtocolData.Response_50040_TaskItem item;
		public MissionViewHolder(View itemView) {
			super();
			this.itemView = itemView;
			icon = (ImageView) itemView.findViewById(R.id.taskIcon);
			profitText = (TextView) itemView.findViewById(R.id.profit);
			titleText = (TextView) itemView.findViewById(R.id.title);
			descText = (TextView) itemView.findViewById(R.id.discribe);
			moneyUnit = itemView.findViewById(R.id.money_unit);
			moneyText = (TextView) itemView.findViewById(R.id.money_string);
		}
	}
}
