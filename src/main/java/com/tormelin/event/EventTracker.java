/*
 * Declares the calls an analytics tracker receives: setup with the application Context, intent
 * handling, and logging events or properties with or without parameters; AnalyticsRegistry
 * forwards each one to every loaded tracker.
 */
package com.tormelin.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public interface EventTracker {
	public static final String identityLink = "IdentityLink";
	
	public void initialize(Context application);
	
	public void handleIntent(Context app, Intent intent);
	
	public void logEvent(Context application, String eventType, Bundle bundle);
	
	public void recordEvent(String event);
	
	public void recordProperty(String key, String value);
	
	public void recordEventWithParams(String event, Map<String, String> params);

}
