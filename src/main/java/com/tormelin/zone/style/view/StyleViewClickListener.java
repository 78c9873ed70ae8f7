/*
 * Sends a click on a bound content view to the style view's click listener. It passes the item's
 * action url and the style view's extras bundle.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.netprotocol.ProtocolDataUtils;

class StyleViewClickListener implements View.OnClickListener {

	final SuperStyleView styleView;

	final ProtocolData.PortalItem_BaseStyle item;
	final NdDataConst.FormStyle formStyle;
	final View view;

	StyleViewClickListener(SuperStyleView styleView,
			ProtocolData.PortalItem_BaseStyle data, NdDataConst.FormStyle style, View view) {
		this.styleView = styleView;
		this.item = data;
		this.formStyle = style;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The view captured at bind time is reported, not the clicked view. The extras bundle is
		// passed itself rather than a copy, and without a listener or item the click is ignored.
		if (styleView.styleClickListener != null && item != null)
			styleView.styleClickListener.onStyleClick(formStyle,
					ProtocolDataUtils.getActionUrl(item), view,
					styleView.extras);
	}
}
