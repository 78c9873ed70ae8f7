/*
 * Implements all six TrackingListener methods with empty bodies, so a tracker subclass overrides
 * only the events it reports and every call it leaves alone is ignored.
 */
package com.tormelin.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class TrackingAdapter implements TrackingListener {

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onIntent(Context context, Intent intent) {

    }

    @Override
    public void onEvent(Context context, String action, Bundle args) {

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
