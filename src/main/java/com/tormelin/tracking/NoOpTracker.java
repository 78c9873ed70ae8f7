/*
 * A tracker that accepts every tracking call and records nothing. It overrides the inherited empty
 * methods with empty ones, and onEvent stays a no-op through TrackingAdapter.
 */
package com.tormelin.tracking;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class NoOpTracker extends TrackingAdapter{

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onIntent(Context context, Intent intent) {

    }

    @Override
    public void onPageView(String activityName) {

    }

    @Override
    public void onEventValue(String eventId, String paramName) {

    }

    @Override
    public void onEventParams(String eventId, Map<String, String> parameterValues) {

    }
}
