/*
 * Binds ranking rows: each row gets an avatar requested through a drawable puller with a default
 * image, the user name, a rank image chosen by row position and the profit followed by the
 * currency unit string. Rows are reused through a holder kept in the view tag, and the avatar
 * sizes are converted from dp once per adapter.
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
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.BaseListAdapter;

public class ProfitAdapter extends BaseListAdapter<ProtocolData.Response_50040_ProfitItem> {
	private IDrawablePullover imagePuller;
	
	private View.OnClickListener clickListener = new ProfitClickListener(this);
	
	/**
	 * 50 dp in pixels, passed to the puller as both size arguments for the avatar.
	 */
	int halfSize = Utils.dpToPxSimple(50.0f);
	
	int padding = Utils.dpToPxSimple(9.0f);
	
	public ProfitAdapter(Context context) {
		super(context);
		imagePuller = ImageLoader.createDrawablePullover();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProfitViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_profit_top_rank, null);
			holder = new ProfitViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ProfitViewHolder) convertView.getTag();
		}
		ProtocolData.Response_50040_ProfitItem profitItem = getItem(position);
		imagePuller.pullForImageView(profitItem.header, R.drawable.default_avatar, halfSize, halfSize,padding, holder.headIcon);
		holder.nameText.setText(String.valueOf(profitItem.name));
		// The level is the row index, so the first row sets level 0 and the second level 1; how
		// each level looks comes from the drawable resource.
		holder.rankIcon.setImageLevel(position);
		// Concatenation puts the unit string right after the profit with no space between them.
		holder.profitText.setText(profitItem.profit + context.getString(R.string.money_unit));
		holder.item = profitItem;
		convertView.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	private static class ProfitViewHolder {
		private View itemView;
		private ImageView headIcon;
		private TextView nameText;
		private TextView profitText;
		ProtocolData.Response_50040_ProfitItem item;
		
		private ImageView rankIcon;
		
		public ProfitViewHolder(View itemView) {
			super();
			this.itemView = itemView;
			headIcon = (ImageView) itemView.findViewById(R.id.userHead);
			nameText = (TextView) itemView.findViewById(R.id.userName);
			profitText = (TextView) itemView.findViewById(R.id.profit);
			rankIcon = (ImageView) itemView.findViewById(R.id.rank_top);
		}
	}

}
