package com.tormelin.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The views that screens are built of, laid out in an activity and touched as a user does: a
 * list pulled down refreshes, a tab clicked tells its listener, the bar's back closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {

	private final List<String> heard = new ArrayList<String>();

	private static void drag(View view, float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void listPulledDownFarEnoughRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshGroup group = new RefreshGroup(activity);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		group.addView(list);
		group.setMode(3);
		group.applyMode();
		group.setOnHeaderViewRefreshListener(new RefreshGroup.HeaderRefreshListener() {
			public void onRefresh() {
				heard.add("refresh");
			}

			public void onScrollChanged(int scroll) {
			}
		});
		activity.setContentView(group);
		shadowOf(Looper.getMainLooper()).idle();
		float density = activity.getResources().getDisplayMetrics().density;

		drag(group, 20, 20 + 40 * density);
		assertTrue("a short pull does nothing: " + heard, heard.isEmpty());
		assertEquals(0f, list.getTranslationY(), 0f);

		drag(group, 20, 20 + 200 * density);
		assertEquals("[refresh]", heard.toString());
		assertTrue(group.isRefreshing());
		group.completeRefresh();
		assertFalse(group.isRefreshing());
		assertEquals(0f, list.getTranslationY(), 0f);

		// the error panel's tap reloads as the pull does
		group.showErrorView();
		assertTrue(group.isErrorViewShown());
		group.getChildAt(group.getChildCount() - 1).performClick();
		assertEquals("[refresh, refresh]", heard.toString());
		assertFalse(group.isErrorViewShown());
	}

	@Test
	public void tabClickTellsTheListenerOnceItHasFaded() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final TabGroup tabs = new TabGroup(activity);
		tabs.setTabs(new TabGroup.TabItem("one"), new TabGroup.TabItem("two"), new TabGroup.TabItem("three"));
		tabs.setOnTabChangeListener(new TabGroup.TabChangeListener() {
			@Override
			public void onTabChanged(TabGroup group, int index) {
				heard.add("changed " + index);
			}
		}, 0);
		tabs.setClickAgainListener(new TabGroup.ClickAgainListener() {
			public void onTabSelected(TabGroup group, int index) {
				heard.add("again " + index);
			}
		});
		activity.setContentView(tabs);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.getTabView(0).isSelected());

		tabs.getTabView(2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("[changed 2]", heard.toString());
		assertTrue(tabs.getTabView(2).isSelected());
		assertFalse(tabs.getTabView(0).isSelected());

		tabs.getTabView(2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("[changed 2, again 2]", heard.toString());
	}

	@Test
	public void barBackClosesTheScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NavigationBar bar = new NavigationBar(activity);
		bar.setTitle("Title");
		activity.setContentView(bar);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup group = bar;
		View back = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (bar.isUpLeftView(group.getChildAt(i))) {
				back = group.getChildAt(i);
			}
		}
		assertTrue(back.isShown());
		back.performClick();
		assertTrue(activity.isFinishing());
	}
}
