/*
 * Implements every EventTracker method as an empty body, so a subclass overrides only the calls it
 * needs and the rest do nothing; CompositeTracker and SimpleEventTracker both extend it.
 */
package com.tormelin.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * 空实现，可供其它事件跟踪者继承
 *
 */
public abstract class BaseEventTracker implements EventTracker {

	@Override
	public void initialize(Context application) {
		
	}

	@Override
	public void handleIntent(Context app, Intent intent) {

	}

	@Override
	public void logEvent(Context application, String eventType, Bundle bundle) {

		
	}

	@Override
	public void recordEvent(String event) {
		
	}

	@Override
	public void recordProperty(String key, String value) {
		
	}

	@Override
	public void recordEventWithParams(String event,
			Map<String, String> params) {

	}

}
