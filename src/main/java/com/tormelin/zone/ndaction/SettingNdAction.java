/*
 * Opens the SettingAll screen for the setting action. Every parameter is ignored, the WebView and
 * handler only go to the base class, and it always returns 0.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.setting.SettingAll;

public class SettingNdAction extends NdAction {

	@Override
	public String getActionName() {
		return "setting";
	}

	@Override
	protected int execute(WebView w, ActionParams ndActionEntity,
			NdActionHandler ndActionHandler) {
		super.execute(w, ndActionEntity, ndActionHandler);
		Activity activity = getActivity();
		Intent giftidIntent = new Intent(activity,SettingAll.class);
		getActivity().startActivity(giftidIntent);
		return 0;
	}
}
