/*
 * Load callback for the style layout whose success and failure methods both ignore the response,
 * so neither outcome triggers any work here.
 */
package com.tormelin.zone.search;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.StyleLayout;

class StyleLayoutListener implements StyleLayout.LoadCallback
{
	final SearchActivity activity;

	StyleLayoutListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLoadSucceeded(ProtocolData.Response_8001 response)
	{
	}

	@Override
	public void onLoadFailed(ProtocolData.Response_8001 response)
	{
	}
}
