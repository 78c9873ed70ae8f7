package com.tormelin.webbook;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A web book's directory link on an in-app page opens the web book's chapter list of that book and
 * site. The list stays empty: nothing in the app fetches a web book's chapters (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBookDirectoryTest {

	@Test
	public void theDirectoryLinkOpensTheChapterListOfItsBook() throws Exception {
		Intent start = new Intent().putExtra(ShowInfoBrowserActivity.CODE_VISIT_URL, "http://h/book.html");
		ShowInfoBrowserActivity browser = Robolectric.buildActivity(ShowInfoBrowserActivity.class, start).setup().get();
		// the page is the screen's web view
		WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/cd_bookdir(s7,b9)");
		Intent intent = shadowOf(browser).getNextStartedActivity();
		assertEquals(WebBookChapterActivity.class.getName(), intent.getComponent().getClassName());

		final WebBookChapterActivity list = Robolectric.buildActivity(WebBookChapterActivity.class, intent).setup().get();
		idleUntil(() -> !list.isWaiting());
		assertEquals("b9", list.bookId);
		assertEquals("s7", list.siteId);
	}
}
