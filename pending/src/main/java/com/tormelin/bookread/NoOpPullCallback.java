package com.tormelin.bookread;

import com.tormelin.common.data.ProtocolRequest;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Reply handler for the failure report; both the response and any error are ignored. The cast
 * matches the BaseResponse class requested.
 */
final class NoOpPullCallback implements PullListener {
	@Override
	public void onPulled(int contextType, Object response, ProtocolRequest.AttachedData attachedData) {
		onResponse(contextType, (ProtocolData.BaseResponse) response, attachedData);
	}
	
	@Override
	public void onError(int contextType, int errorCode, ProtocolRequest.AttachedData attachedData) {
	}
	
	public void onResponse(int contextType, ProtocolData.BaseResponse response, ProtocolRequest.AttachedData attachedData) {
	}
}
