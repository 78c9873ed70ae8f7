/*
 * Renders a FormChild as a title with up to four icons, taken from the first child. Creating a
 * holder finds the title and four image views. bindData loads each icon image, stores the icon's
 * url as the view's tag and attaches the shared ActionClickListener2, which passes the url to the
 * hosting activity. Icon slots with no matching entry are hidden.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

/**
 * 栏目64形式：标题与最多4个带icon的导航
 * 
 */
@SuppressWarnings("unused")
public class Style64ItemCreator extends LayoutItemCreator {

	public static class Style64Holder implements ItemHolder{
		public TextView titleView;//标题
		public ImageView[] iconViews;//图标Icon
	}
	
	public Style64ItemCreator() {
		super(R.layout.style64_item_layout);
	}
	
	protected Style64Holder createHolder8(Context context, View view){
		Style64Holder holder = new Style64Holder();
		holder.titleView = (TextView) view.findViewById(R.id.title);
		
		// There are exactly four slots, so icon entries past the fourth are never shown.
		holder.iconViews = new ImageView[4];
		holder.iconViews[0] = (ImageView) view.findViewById(R.id.image0);
		holder.iconViews[1] = (ImageView) view.findViewById(R.id.image1);
		holder.iconViews[2] = (ImageView) view.findViewById(R.id.image2);
		holder.iconViews[3] = (ImageView) view.findViewById(R.id.image3);
		return holder;
	}
	
	protected void bindData (Style64Holder holder, FormChild data, IDrawablePullover drawablePullover, android.content.Context context){
		ProtocolData.PortalItem_Style64 item = null;
		// Any failure while reading the first child, such as an empty list or a wrong type, is
		// logged and leaves item null. The method then returns without touching the views.
		try {
			if(data instanceof FormChild){
				item = (ProtocolData.PortalItem_Style64) data.children.get(0);//集合取数据(N组数据暂取用第一组)
			}
		} catch (Throwable th) {
			LogUtil.e(th);
		}
		if (item == null)
			return;
		holder.titleView.setText(item.title);// 标题
		int imageCount = holder.iconViews.length;
		int iconCount = item.jumIcons.size();
		// For example, with two icons, slots 0 and 1 are loaded, tagged and shown, and slots 2 and
		// 3 are set to GONE.
		for (int i=0; i<imageCount; ++i) {
			if (i<iconCount) {
				drawablePullover.pullForImageView(item.jumIcons.get(i).icon, holder.iconViews[i]);// icon
				holder.iconViews[i].setTag(item.jumIcons.get(i).url);
				holder.iconViews[i].setOnClickListener(clickListener);
			}
			holder.iconViews[i].setVisibility(i<iconCount?View.VISIBLE:View.GONE);
		}
		
	}

	/**
	 * One listener instance is shared by every icon view; it reads the url from the tapped view's
	 * tag.
	 */
	public View.OnClickListener clickListener = new ActionClickListener2(this);

	@Override
	protected ItemHolder createHolder(Context context, View view) {
		return createHolder8(context, view);
	}

	@Override
	protected void bindHolder(ItemHolder itemHolder, StyleItem styleData, IDrawablePullover drawablePullover, Context context) {
		bindData((Style64Holder) itemHolder, (FormChild)styleData, drawablePullover, context);
	}
	
}
