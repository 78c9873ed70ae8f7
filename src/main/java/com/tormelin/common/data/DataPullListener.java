package com.tormelin.common.data;

/**
 * Receives the result of a protocol pull made through {@link DataPullover}, on the pullover's looper.
 *
 * @param <T> the response class that was asked for
 */
public interface DataPullListener<T> {

	/**
	 * The response arrived and was parsed; its resultState still tells success from a refusal.
	 */
	public void onPulled(int protocol, T data, DataPullover.PullResult result);

	/**
	 * Nothing usable arrived: the request failed, or the reply could not be parsed.
	 */
	public void onError(int protocol, int errorCode, DataPullover.PullResult result);
}
