/*
 * Applies the reply of protocol 30010 to the open book. onPulled casts the result and passes it to
 * handleResult. That method logs and stops on a null reply or any state other than 10000, and
 * otherwise calls setChapterOnlineInfo when bookFile is set. Network errors are only logged with
 * their code.
 */
package com.tormelin.bookread.text;

import android.util.Log;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class Protocol30010Callback implements DataPullListener
{
	private TextViewerActivity activity;

	public Protocol30010Callback(TextViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPulled(int expectationId, Object result,
			DataPullover.PullResult pullResult)
	{
		ProtocolData.Response_30010 response_30010 = (ProtocolData.Response_30010) result;
		handleResult(expectationId, response_30010, pullResult);
	}

	public void handleResult(int expectationId,
			ProtocolData.Response_30010 response_30010, DataPullover.PullResult pullResult)
	{
		if (response_30010 == null||response_30010.resultState!=10000)
		{
			Log.e("", "30010 error:" + (response_30010== null?"null":response_30010.resultState));
			return;
		}
		if(activity.bookFile!=null)
		{
			activity.setChapterOnlineInfo(response_30010);
		}
	}

	@Override
	public void onError(int expectationId, int errorCode, DataPullover.PullResult pullResult)
	{
		Log.e("", "30010 error code:" + errorCode);
	}

}
