package com.tormelin.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.common.view.WebGroup;
import com.tormelin.finder.FindActivity;
import com.tormelin.zone.style.StyleActivity;

import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The finder tab against the content server: the page that the online settings name, and its links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class FinderPageTest {

	@Test
	public void finderTabLoadsTheServersPageWhoseLinkOpensItsBook() throws Exception {
		ContentServer server = TestServer.start();
		Changdu home = HomeHost.startHome();
		home.tabGroup.getTabView(home.indexOfTab(R.id.changdu_tab_finder)).performClick();
		HomeHost.idle(2000);
		FindActivity find = (FindActivity) home.getCurrentActivity();
		WebView web = ((WebGroup) find.findViewById(R.id.webview)).getWebView();
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith(server.baseUrl() + "/find.aspx"));

		// what the web view shows: the catalogue's books, each a link to its detail page
		String html;
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("<a href=\"([^\"]+)\">海边的灯塔</a> 周远").matcher(html);
		assertTrue(html, link.find());
		// a tap on it: the web view hands the link to its client, the app's ndaction handling
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
		HomeHost.idle(1000);
		assertTrue(String.valueOf(home.getCurrentActivity()), home.getCurrentActivity() instanceof StyleActivity);
		String detail = home.getCurrentActivity().getIntent().getStringExtra(StyleActivity.CODE_VISIT_URL_KEY);
		assertTrue(detail, detail.startsWith(server.apiUrl() + "?ActionID=8001&id=10002&"));
	}
}
