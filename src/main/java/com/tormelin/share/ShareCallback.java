package com.tormelin.share;

/**
 * The result of a share, for the platform type that it went to.
 */
public interface ShareCallback {

	void onShareSuccess(int type);

	void onShareError(int type, Throwable error);

	void onCancel(int type);
}
