package com.tormelin.zone.style;

import android.content.Context;

import com.tormelin.common.view.ViewLifecycle;

/**
 * The views of a style screen, made in code around the screen's layout; they follow the life of
 * the screen.
 */
public abstract class BaseStyleView implements ViewLifecycle {

	protected final Context context;

	public BaseStyleView(Context context) {
		this.context = context;
	}
}
