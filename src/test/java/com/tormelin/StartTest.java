package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.splash.SplashActivity;
import com.tormelin.zone.StoreTest;

import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start, as Android runs it: the content server's stand-in on 127.0.0.1 with the app's online
 * settings for it, then the Application from the manifest, the launcher activity through create,
 * start and resume, then the screen it opens, whose start-up requests the server answers. Prints
 * what that screen shows, top to bottom, and writes a PNG of its window (start.png in the build
 * folder); then the same for its store tab (store.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ApplicationInit.class, shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class StartTest {

	/** A device's activity answers getParent() with the group that holds it; Robolectric's with what a test sets. */
	@Implements(Activity.class)
	public static class ShadowGroupChild extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class ShadowGroup extends ShadowGroupChild {
	}

	@Test
	public void startReachesHome() throws Exception {
		ContentServer server = TestServer.start();
		// SDK 35 asks the system context's package service for the SDK sandbox on each activity that a
		// LocalActivityManager (the home group) starts; Robolectric has neither, so that check is off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// a device creates the app's own service that the shelf binds; Robolectric hands on the binder it is given
		Intent download = new Intent(RuntimeEnvironment.getApplication(), DownloadManagerService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(download,
				download.getComponent(), Robolectric.setupService(DownloadManagerService.class).onBind(download));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash opens no screen", next);
		assertEquals(Changdu.class.getName(), next.getComponent().getClassName());

		Activity home = Robolectric.buildActivity(Changdu.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		View window = home.getWindow().getDecorView();
		for (String text : visibleTexts(window)) {
			System.out.println(text);
		}
		// the requests of the start, answered by the content server (50016 waits for a later start)
		List<Integer> startRequests = Arrays.asList(32003, 601, 40025, 10004, 32018, 1014);
		assertTrue(server.answered().toString(), HomeHost.idleUntil(() -> server.answered().containsAll(startRequests)));
		System.out.println("content server " + server.baseUrl() + " answered ActionIDs " + server.answered());
		System.out.println("PNG: " + writePng(window, new File(System.getProperty("build.dir", "target"), "start.png")).getAbsolutePath());

		// the store tab: its tabs and the first one's page, the catalogue's books, from the content server
		StoreTest.tap(window, "书城");
		assertTrue(HomeHost.idleUntil(() -> visibleTexts(window).contains("海边的灯塔")));
		for (String text : visibleTexts(window)) {
			System.out.println(text);
		}
		System.out.println("PNG: " + writePng(window, new File(System.getProperty("build.dir", "target"), "store.png")).getAbsolutePath());
	}

	/**
	 * The texts of the shown TextViews within the window's width (not those of a pager's other
	 * pages), ordered by their place on the screen.
	 */
	private static List<String> visibleTexts(View root) {
		List<long[]> places = new ArrayList<>();
		List<String> texts = new ArrayList<>();
		collect(root, places, texts);
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < texts.size(); i++) {
			if (places.get(i)[1] >= 0 && places.get(i)[1] < root.getWidth()) {
				order.add(i);
			}
		}
		Collections.sort(order, (a, b) -> places.get(a)[0] != places.get(b)[0]
				? Long.compare(places.get(a)[0], places.get(b)[0])
				: Long.compare(places.get(a)[1], places.get(b)[1]));
		List<String> sorted = new ArrayList<>();
		for (int i : order) {
			sorted.add(texts.get(i));
		}
		return sorted;
	}

	private static void collect(View view, List<long[]> places, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				int[] at = new int[2];
				view.getLocationOnScreen(at);
				places.add(new long[] {at[1], at[0]});
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), places, texts);
			}
		}
	}

	private static File writePng(View window, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
