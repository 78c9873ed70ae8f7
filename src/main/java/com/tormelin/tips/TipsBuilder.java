package com.tormelin.tips;

import android.content.Context;

/**
 * Makes the tip of a type.
 */
public class TipsBuilder {

	private final Context context;
	private TipsType type = TipsType.NECESSARY;

	public TipsBuilder(Context context) {
		this.context = context;
	}

	public TipsBuilder setType(TipsType type) {
		this.type = type;
		return this;
	}

	public TipsDialog build() {
		return new TipsDialog(context, type);
	}
}
