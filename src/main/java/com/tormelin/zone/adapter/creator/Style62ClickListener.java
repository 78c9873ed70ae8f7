/*
 * Forwards a tap on a Style62 image to the owning form's style listener as a STYLE_62 click
 * carrying the view's string tag. Taps with no string tag, or made before the holder is bound, are
 * ignored.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

class Style62ClickListener implements View.OnClickListener {
	final Style62ItemCreator.Style62ItemHolder holder;

	Style62ClickListener(Style62ItemCreator.Style62ItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (view.getTag() != null && view.getTag() instanceof String && holder.formData != null) {
			holder.formData.styleListener.onStyleClick(NdDataConst.FormStyle.STYLE_62, view.getTag().toString(), null, null);
		}
	}
}
