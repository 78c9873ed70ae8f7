package com.ralmetix.protocol.base;

/**
 * One request in flight: the action that selects how its reply is read, the buffer that receives
 * the reply, and an error code when the request failed.
 */
public class RequestTask {
	public int actionId;
	public Object buffer;
	/** 0, or the failure of the request (an HTTP status, or -1 when no connection was made). */
	public int errorCode;
	/** Whatever the sender wants back with the reply. */
	public Object extra;

	public RequestTask(int actionId, Object buffer) {
		this.actionId = actionId;
		this.buffer = buffer;
	}
}
