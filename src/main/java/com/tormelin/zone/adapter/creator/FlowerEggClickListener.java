/*
 * Click listener holding one cell's views and data; on a tap it passes all of them back to the
 * creator's handleAction, which decides what the tap does.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;

class FlowerEggClickListener implements View.OnClickListener {
	
	final FlowerEggCreator parent;
	final RelativeLayout layout;
	final ImageView image;
	/**
	 * True only for flower and egg cells, as set in bindItem.
	 */
	final boolean flowerOrEgg;
	final TextView caption;
	final PortalItem_Style7 data; 
	
	FlowerEggClickListener(FlowerEggCreator parent,RelativeLayout layout,ImageView image,
			boolean flowerOrEgg,TextView caption,PortalItem_Style7 data) {
		this.parent=parent;
		this.layout=layout;
		this.image=image;
		this.flowerOrEgg=flowerOrEgg;
		this.caption=caption;
		this.data=data;
	}
	
	@Override
	public void onClick(View v) {
		
		parent.handleAction(layout, image, flowerOrEgg, caption, data);
	}

}
