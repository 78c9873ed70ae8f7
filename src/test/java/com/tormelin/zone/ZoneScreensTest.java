package com.tormelin.zone;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.xwebview.XBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** The book store (the home's store tab) and the built-in browser. */
@RunWith(RobolectricTestRunner.class)
public class ZoneScreensTest {

	@After
	public void tearDown() {
		ZoneConfig.setZoneConfig(null);
	}

	@Test
	public void storeWithoutItsConfigShowsTheRetryPanel() throws Exception {
		final Activity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		final View error = store.findViewById(R.id.store_error);
		assertTrue(idleUntil(() -> error.getVisibility() == View.VISIBLE));
		assertEquals(store.getString(R.string.reload_string), ((TextView) error).getText().toString());

		store.findViewById(R.id.store_search).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(store).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storeShowsATabForEachSectionOfTheConfig() {
		ProtocolData data = ProtocolData.getInstance();
		ProtocolData.Response_10011 config = data.new Response_10011(new byte[0]);
		ProtocolData.GroupInfo group = data.new GroupInfo();
		group.items = new ArrayList<ProtocolData.SectionItem>();
		for (String name : new String[] {"Boys", "Girls"}) {
			ProtocolData.SectionItem item = data.new SectionItem();
			item.name = name;
			item.url = "http://h/store?tab=" + name;
			group.items.add(item);
		}
		config.clientFrame = new ArrayList<ProtocolData.GroupInfo>(Collections.singletonList(group));
		ZoneConfig.setZoneConfig(config);

		BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		assertEquals(View.GONE, store.findViewById(R.id.store_error).getVisibility());
		assertEquals(2, store.pagerAdapter.getTabCount());
		assertEquals(store.pagerAdapter, ((ViewPager) store.findViewById(R.id.store_pager)).getAdapter());
	}

	@Test
	public void browserOpensItsUrlAndRunsThePagesLinks() {
		Intent start = new Intent().putExtra(ShowInfoBrowserActivity.CODE_VISIT_URL, "http://h/page.html");
		ShowInfoBrowserActivity browser = Robolectric.buildActivity(ShowInfoBrowserActivity.class, start).setup().get();
		WebView page = browser.webView;
		assertEquals("http://h/page.html", shadowOf(page).getLastLoadedUrl());

		// a tapped ndaction link runs its action: here the login screen opens
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("ndaction:login()"));
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(browser).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void smsLinksOpenTheMessageAndOneWithABarePercentLeavesThePageUp() {
		Intent start = new Intent().putExtra(ShowInfoBrowserActivity.CODE_VISIT_URL, "http://h/page.html");
		ShowInfoBrowserActivity browser = Robolectric.buildActivity(ShowInfoBrowserActivity.class, start).setup().get();
		WebView page = browser.webView;
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sms:10086?body=hi%20there");
		Intent sms = shadowOf(browser).getNextStartedActivity();
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("hi there", sms.getStringExtra("sms_body"));

		// a body that says "50%off" unencoded: the page stays up
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sms:10086?body=50%off");
		assertFalse(browser.isFinishing());
		assertEquals("http://h/page.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void engineLinkOpensTheGameBrowserOnItsUrl() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:toinwebwithengine(http://h/game.html)", false));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(XBrowserActivity.class.getName(), intent.getComponent().getClassName());

		XBrowserActivity game = Robolectric.buildActivity(XBrowserActivity.class, intent.putExtra("game_name", "Go"))
				.setup().get();
		assertEquals("Go", game.getTitle().toString());
		assertTrue(shadowOf((WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl().startsWith("http://h/game.html"));
	}

	private static WebResourceRequest request(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() {
				return Uri.parse(url);
			}

			public boolean isForMainFrame() {
				return true;
			}

			public boolean isRedirect() {
				return false;
			}

			public boolean hasGesture() {
				return true;
			}

			public String getMethod() {
				return "GET";
			}

			public Map<String, String> getRequestHeaders() {
				return Collections.emptyMap();
			}
		};
	}
}
