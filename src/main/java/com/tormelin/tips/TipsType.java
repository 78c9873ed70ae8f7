package com.tormelin.tips;

import com.tormelin.R;

/**
 * The one-time tips, each with its message.
 */
public enum TipsType {
	/** Shown on the first start, before the app goes on. */
	NECESSARY(R.string.tips_necessary),
	/** The reader's power saving tip. */
	POWER(R.string.tips_power),
	/** Shown before a share that tells where the user is. */
	LOCATION(R.string.tips_location);

	final int messageId;

	TipsType(int messageId) {
		this.messageId = messageId;
	}
}
