package com.tormelin.common.data;

/**
 * A {@link DataPullListener} for callers that only handle the pulled data; errors are dropped.
 */
public abstract class DataPullAdapter<T> implements DataPullListener<T> {

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
	}
}
