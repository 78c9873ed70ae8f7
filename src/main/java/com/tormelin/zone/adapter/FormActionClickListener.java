package com.tormelin.zone.adapter;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

/**
 * Runs the bound url of a form item when its view is clicked.
 */
class FormActionClickListener implements View.OnClickListener {
	final StyleItem form;
	final NdDataConst.FormStyle style;
	final String url;

	FormActionClickListener(StyleItem form, NdDataConst.FormStyle style, String url) {
		this.form = form;
		this.style = style;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		FormActionHelper.executeAction(v, form, style, null, url);
	}
}
