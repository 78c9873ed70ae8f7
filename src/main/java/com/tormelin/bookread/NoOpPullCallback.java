/*
 * Discards the result of the ad failure report: a pulled response is cast to BaseResponse and
 * passed to an empty onResponse, and errors are dropped.
 */
package com.tormelin.bookread;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

final class NoOpPullCallback implements DataPullListener<Object> {
	@Override
	public void onPulled(int contextType, Object response, DataPullover.PullResult attachedData) {
		onResponse(contextType, (ProtocolData.BaseResponse) response, attachedData);
	}
	
	@Override
	public void onError(int contextType, int errorCode, DataPullover.PullResult attachedData) {
	}
	
	public void onResponse(int contextType, ProtocolData.BaseResponse response, DataPullover.PullResult attachedData) {
	}
}
