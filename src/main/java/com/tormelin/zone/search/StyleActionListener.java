/*
 * Handles clicks on style views in the search page by running the click's action string. The
 * keyboard is hidden first, even when the action is empty and nothing else happens.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.SuperStyleView;

class StyleActionListener implements SuperStyleView.StyleClickListener
{
	final SearchActivity activity;
	
	StyleActionListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStyleClick(NdDataConst.FormStyle style, String action, View view, Bundle params)
	{
		Utils.hideKeyboard(activity.inputView);

		if (TextUtils.isEmpty(action))
			return;

		NdAction.ActionParams actionparams = NdAction.ActionParams.parse(action);

		// Parsed actions other than readbyte go to the action executor, but only while styleLayout
		// exists; readuserdo also gets the layout's readuserdo data and comment merger.
		if (actionparams != null && !"readbyte".equals(actionparams.getActionName()))
		{
			if (activity.styleLayout != null)
			{
				if ("readuserdo".equals(actionparams.getActionName()))
				{
					NdActionExecutor.executeReaduserdo(activity, action, null, activity.styleLayout.getReaduserdoData(), activity.styleLayout.formCommentMerger);
				}
				else
				{
					NdActionExecutor.createNdActionExecutor(activity).dispatch(null, action, null, null, true);
				}
			}
		}

		// 浏览
		else
		{
			// Reached when parsing returns null or the action is readbyte: the passed-through URL
			// picks the activity class and goes in as code_visit_url, with flags that reuse an
			// existing instance instead of stacking a new one.
			Bundle bundle = new Bundle();
			String url = ZoneConfig.passThrough(action);
			bundle.putString("code_visit_url", url);
			Class<? extends Activity> cls = Utils.getStyleActivityClass(url);
			AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(activity, cls, bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
	}
}
