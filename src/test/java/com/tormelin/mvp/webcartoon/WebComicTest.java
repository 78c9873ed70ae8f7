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
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * A web comic of the content server, read chapter after chapter in the web comic reader (118), its
 * contents (117) and its place on the shelf (40004).
 */
@RunWith(RobolectricTestRunner.class)
public class WebComicTest {

	@Test
	public void aWebComicIsReadThroughItsChaptersListsThemAndJoinsTheShelf() throws Exception {
		ContentServer server = TestServer.start();
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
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

		// the menu's contents list the chapters
		button(reader.getWindow().getDecorView(), reader.getString(R.string.contents)).performClick();
		Intent open = shadowOf(reader).getNextStartedActivity();
		assertEquals(ComicCategoryActivity.class.getName(), open.getComponent().getClassName());
		ComicCategoryActivity contents = Robolectric.buildActivity(ComicCategoryActivity.class, open).setup().get();
		final ListView list = contents.getListView();
		assertTrue("no contents", idleUntil(() -> list.getAdapter().getCount() == 2));
		list.layout(0, 0, 480, 800);
		assertEquals("第一话 纸猫", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("第二话 夜行", ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getText().toString());
		// a chapter of them opens in the web comic reader
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CartoonWebReadActivity.class.getName(), shadowOf(contents).getNextStartedActivity().getComponent().getClassName());

		// the menu's bookshelf button puts it on the shelf
		button(reader.getWindow().getDecorView(), reader.getString(R.string.join_the_bookshelf)).performClick();
		assertTrue("not on the shelf", idleUntil(() -> StoragePaths.exists("/纸上的猫.ndl")));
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
