/*
 * A concrete, instantiable tracker whose overrides only call the empty BaseEventTracker versions,
 * while logEvent is inherited unchanged. Every method therefore does nothing, which gives callers
 * a working no-op tracker.
 */
package com.tormelin.event;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * 空实现，可供其它事件跟踪者继承
 *
 */
public class SimpleEventTracker extends BaseEventTracker {

	@Override
	public void initialize(Context application) {
		super.initialize(application);
	}

	@Override
	public void recordEvent(String event) {
		super.recordEvent(event);
	}

	@Override
	public void recordProperty(String key, String value) {
		super.recordProperty(key, value);
	}

	@Override
	public void recordEventWithParams(String event,
			Map<String, String> params) {
		super.recordEventWithParams(event, params);
	}

	@Override
	public void handleIntent(Context app, Intent intent) {
		super.handleIntent(app, intent);
	}

}
