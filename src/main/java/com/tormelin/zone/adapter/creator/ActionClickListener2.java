/*
 * When tapped, reads the view's tag as a URL string and passes it to the hosting BaseActivity's
 * executeNdAction. If the view's context is not a BaseActivity, the click does nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;

import com.tormelin.BaseActivity;

class ActionClickListener2 implements android.view.View.OnClickListener {
	final Style64ItemCreator creator;

	ActionClickListener2(Style64ItemCreator creator) {
		this.creator = creator;
	}

	@Override
	public void onClick(View v) {
		String url = (String) v.getTag();
		Context context = v.getContext();
		if (context instanceof BaseActivity) {
			((BaseActivity) context).executeNdAction(url);
		}
	}
}
