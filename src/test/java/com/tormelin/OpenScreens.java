package com.tormelin;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The screens that a test opens, closed at its end (a rule of the test class). The tests of a class share one JVM
 * and its main looper: the work of a screen left open (a reader's chapter download on a worker thread) would post
 * into the next test. Before the test it keeps each activity created; after it, it runs the main looper until no
 * other thread runs the app's code, then destroys each activity still open, as leaving it does, and waits again for
 * what their teardown started.
 */
public final class OpenScreens implements TestRule {

	private final List<Activity> opened = new ArrayList<Activity>();

	@Override
	public Statement apply(final Statement test, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				watch();
				try {
					test.evaluate();
				} finally {
					close();
				}
			}
		};
	}

	private void watch() {
		opened.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				opened.add(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private void close() throws Exception {
		assertTrue("the app's work goes on", idleUntil(() -> !working()));
		for (int i = opened.size() - 1; i >= 0; i--) {
			if (!opened.get(i).isDestroyed()) {
				ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(opened.get(i));
			}
		}
		assertTrue("the app's work goes on after its screens closed", idleUntil(() -> !working()));
	}

	/** Whether a thread but this one runs the app's code. */
	private static boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				String name = frame.getClassName();
				if (name.startsWith("com.tormelin.") || name.startsWith("com.nd.") || name.startsWith("com.ralmetix.")) {
					return true;
				}
			}
		}
		return false;
	}
}
