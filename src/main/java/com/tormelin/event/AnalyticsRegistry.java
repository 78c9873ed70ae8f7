/*
 * Loads analytics trackers by reflection from a fixed list of class names and wraps them in one
 * composite that forwards each call to every tracker it holds. getTracker builds the composite on
 * its first call and caches it. A class that cannot be found or instantiated leaves a null slot,
 * which every forwarding method skips.
 */
package com.tormelin.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * 用于搜集各种跟踪SDK的统计信息
 *
 */
public class AnalyticsRegistry {

	static EventTracker tracker = null;
	public static final String facebookInitiatorClass = "com.tormelin.facebooksdk.FacebookInitiator";
	public final static String analyticsImplClass = "com.tormelin.analytics.AnalyticsImpl";
	public final static String kochavaAnalyticsImplClass = "com.tormelin.analytics.kochava.KochavaAnalyticsImpl";
	public final static String googleAnalyticsImplClass = "com.tormelin.analytics.google.GoogleAnalyticsImpl";
	public static final String[] trackerClassNames = new String[] {
			AnalyticsRegistry.analyticsImplClass,
			AnalyticsRegistry.googleAnalyticsImplClass,
			AnalyticsRegistry.kochavaAnalyticsImplClass,
			AnalyticsRegistry.facebookInitiatorClass
	};

	public static EventTracker getTracker() {

		// Once built, the composite is returned as it is, so trackers that failed to load on the
		// first call are never retried.
		if (tracker == null) {
			EventTracker[] trackers = new EventTracker[trackerClassNames.length];
			for (int i = 0; i < trackerClassNames.length; i++) {
				EventTracker t = null;
				try {
						t = (EventTracker) Class
								.forName(trackerClassNames[i])
								.newInstance();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// Slot order matches trackerClassNames, which fixes the order in which trackers
				// receive every forwarded call.
				trackers[i] = t;
			}
			tracker = new CompositeTracker(trackers);
		}

		return tracker;
	}

	private static class CompositeTracker extends BaseEventTracker {
		/**
		 * Entries may be null, because getTracker stores failed loads as null.
		 */
		private EventTracker[] trackers = null;

		public CompositeTracker(EventTracker... trackers) {
			this.trackers = trackers;
		}

		@Override
		public void initialize(Context application) {
			for (EventTracker tracker : trackers) {
				if (tracker != null) {
					tracker.initialize(application);
				}
			}
		}

		@Override
		public void recordEvent(String event) {
			for (EventTracker tracker : trackers) {
				if (tracker != null) {
					tracker.recordEvent(event);
				}
			}
		}

		@Override
		public void recordProperty(String key, String value) {
			for (EventTracker tracker : trackers) {
				if (tracker != null) {
					tracker.recordProperty(key, value);
				}
			}
		}

		@Override
		public void recordEventWithParams(String event,
				Map<String, String> params) {

			for (EventTracker tracker : trackers) {
				if (tracker != null) {
					tracker.recordEventWithParams(event, params);
				}
			}
		}

		@Override
		public void handleIntent(Context app, Intent intent) {
			for (EventTracker tracker : trackers) {
				if (tracker != null) {
					tracker.handleIntent(app, intent);
				}
			}
		}

		@Override
		public void logEvent(Context application, String eventType, Bundle bundle) {
			// logEvent is the only forwarding method that catches errors per tracker. In the
			// others, an exception from one tracker stops the loop, and the trackers after it miss
			// that call.
			for (EventTracker tracker : trackers) {
				if (tracker != null) {
					try {
						tracker.logEvent(application, eventType, bundle);
					} catch (Throwable t){
						t.printStackTrace();
					}
				}
			}
		}
	}
}
