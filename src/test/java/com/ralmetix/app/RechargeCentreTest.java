package com.ralmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralmetix.event.PayEventBroadcaster;
import com.ralmetix.event.PayEventListener;
import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.changdulib.util.EncryptHelper;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.zone.sessionmanage.AccountTest;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The recharge centre of a signed-in user, opened from the drawer: it lists the pay service's
 * channels, an Alipay order gets the server's pay page, whose Alipay link the Alipay stand-in ends
 * unpaid. The user's balance stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class RechargeCentreTest {

	int paid;

	@Test
	public void rechargeCentreListsTheServersChannelsAndEndsUnpaid() throws Exception {
		ContentServer server = TestServer.start();
		Accounts.User user = server.accounts().register("payer", EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7"));
		user.money = 30;
		Changdu home = HomeHost.startHome();
		AccountTest.logInFromDrawer(home, "payer", "secret7", "payer");
		PayEventBroadcaster.register(new PayEventListener() {
			@Override
			public void onPaySuccess() {
				paid++;
			}

			@Override
			public void onPayFail() {
			}

			@Override
			public void onPayCancel() {
			}
		});

		AccountTest.clickHeader(home, R.id.rl_charge_area);
		iCDPayCenterActivity center = Robolectric.buildActivity(iCDPayCenterActivity.class,
				AccountTest.started(home, iCDPayCenterActivity.class)).setup().get();
		ListView list = PayScreensTest.findFirst(center.getWindow().getDecorView(), ListView.class);
		PayFlowTest.waitFor(() -> list.getAdapter().getCount() == 3);
		List<String> channels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			channels.add(center.getData(i).name);
		}
		assertEquals(Arrays.asList("微信支付", "支付宝", "QQ钱包"), channels);

		// Alipay: the first amount, paid
		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(center).getNextStartedActivity();
		iCDPayChooseMoneyActivtiy screen = (iCDPayChooseMoneyActivtiy) Robolectric.buildActivity(
				Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
		HomeHost.idle(500);
		RecyclerView grid = PayScreensTest.findFirst(screen.getWindow().getDecorView(), RecyclerView.class);
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		HomeHost.idle(100);
		PayFlowTest.payButton(screen).performClick();
		PayFlowTest.waitFor(() -> WebViewActivity.class.getName().equals(String.valueOf(PayFlowTest.nextStarted(screen).getComponent() == null
				? null : PayFlowTest.nextStarted(screen).getComponent().getClassName())));
		Intent page = PayFlowTest.nextStarted(screen);
		String url = page.getStringExtra("url");
		assertTrue(url, url.startsWith(server.baseUrl() + "/paypage.aspx?order="));
		assertEquals(1, user.orders.size());

		// the page hands the order to the Alipay app, whose stand-in ends it unpaid
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href=\"([^\"]*alipay[^\"]*)\"").matcher(html);
		assertTrue(html, link.find());
		WebViewActivity pay = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView web = PayScreensTest.findFirst(pay.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		HomeHost.idle(500);
		assertEquals(pay.getString(R.string.ipay_alipay_pay_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals(0, paid);
		assertEquals(30, user.money);
	}
}
