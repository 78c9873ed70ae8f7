/*
 * When a cell in the second filter grid is tapped, asks the Style61 creator for a new sub-form
 * using that position together with the first and third column indices already stored on the style
 * item.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

/**
 * 点击Col2
 */
class Col2ClickListener implements AdapterView.OnItemClickListener {

	final Style61ItemCreator creator;
	final ProtocolData.PortalItem_Style61 style;

	Col2ClickListener(Style61ItemCreator creator, final ProtocolData.PortalItem_Style61 style) {
		this.creator = creator;
		this.style = style;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		creator.requestSubForm(style.col1Index, position, style.col3Index, style);
	}
}
