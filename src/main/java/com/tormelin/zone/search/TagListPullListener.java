/*
 * Receives the hot tag list pull for the hot panel. Success and error both hide the loading view
 * and stop the refresh button's animation, and only a reply with resultState 10000 replaces the
 * hot tags.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class TagListPullListener implements DataPullListener
{
	final SearchActivity activity;
	TagListPullListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, Object returnObj, DataPullover.PullResult result)
	{
		ProtocolData.Response_105 response_105 = (ProtocolData.Response_105) returnObj;
		handleTagList(protocol, response_105, result);
	}

	public void handleTagList(int protocol, ProtocolData.Response_105 response, DataPullover.PullResult result)
	{
		activity.hotPanelController.loadingView.setVisibility(View.GONE);

		// Any other result state leaves the current tags shown.
		if (response.resultState == 10000)
		{
			activity.hotPanelController.setHotTags(response.tagNameList);
		}

		activity.hotPanelController.refreshButton.clearAnimation();
	}

	@Override
	public void onError(int protocol, int errCode, DataPullover.PullResult result)
	{
		activity.hotPanelController.loadingView.setVisibility(View.GONE);
		// Each failure leads straight into another loadHotWords(true) call, the same one the
		// refresh button makes.
		activity.loadHotWords(true);
		activity.hotPanelController.refreshButton.clearAnimation();
	}
}
