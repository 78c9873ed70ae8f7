package com.tormelin.mvp.webcartoon;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.tormelin.R;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;
import contentserver.TestServer;

/** A web comic of the content server, read chapter after chapter in the web comic reader (118). */
@RunWith(RobolectricTestRunner.class)
public class WebComicTest {

	@Test
	public void aWebComicIsReadThroughItsChapters() throws Exception {
		ContentServer server = TestServer.start();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:cartoonreadonline(" + server.apiUrl() + "?bookid=40001&restype=1&name=纸上的猫)",
				false));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(CartoonWebReadActivity.class.getName(), intent.getComponent().getClassName());
		CartoonWebReadActivity reader = Robolectric.buildActivity(CartoonWebReadActivity.class, intent).setup().get();
		final WebView web = (WebView) ((ViewGroup) reader.findViewById(R.id.main_group)).getChildAt(0);
		final String pages = server.baseUrl() + "/webcomic/40001/";
		assertTrue("the first chapter is not shown", idleUntil(() -> (pages + "1.html").equals(shadowOf(web).getLastLoadedUrl())));

		// the menu's next, once the chapter has been shown a moment
		final Button next = button(reader.getWindow().getDecorView(), reader.getString(R.string.next_article));
		assertNotNull(next);
		assertTrue("the next chapter is not shown", idleUntil(() -> {
			next.performClick();
			return (pages + "2.html").equals(shadowOf(web).getLastLoadedUrl());
		}));
	}

	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
