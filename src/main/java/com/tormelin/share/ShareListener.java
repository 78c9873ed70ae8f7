package com.tormelin.share;

import java.util.Map;

/**
 * Told how a sign-in through a share platform ends: the platform id, the action, and on success
 * the user data that the platform gave.
 */
public interface ShareListener {

	void onComplete(int platform, int action, Map<String, String> data);

	void onError(int platform, int action, Throwable error);

	void onCancel(int platform, int action);
}
