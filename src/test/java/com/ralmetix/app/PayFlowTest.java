package com.ralmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Pair;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetix.TestPayServer;
import com.ralmetix.crypto.CryptoUtil;
import com.ralmetix.crypto.HashUtil;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.sdk.PaySdk;
import com.ralmetix.util.NetworkUtil;
import com.ralmetix.widget.ScrollDoubleLayout;
import com.ralmetix.event.PayEventBroadcaster;
import com.ralmetix.event.PayEventListener;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.gplay.BillingHelper;
import com.ralmetix.util.gplay.GooglePlayPurchase;
import com.ralmetix.util.gplay.PurchaseResult;
import com.tormelin.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Payments through each pay SDK stand-in, against the pay service of the content server: the order
 * goes to the server, its goods come back to the channel's screen, and the SDK stand-in ends the
 * payment unpaid. Nothing is announced paid and the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

	TestPayServer server;
	Activity host;
	int paid;

	final PayEventListener events = new PayEventListener() {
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
	};

	@Before
	public void setUp() throws Exception {
		server = new TestPayServer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(ChannelManager.getInstance().parseConfig(PayScreensTest.CONFIG));
		PayEventBroadcaster.register(events);
	}

	@After
	public void tearDown() {
		PayEventBroadcaster.unregister(events);
		server.stop();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		}
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
	}

	/** Opens the channel's screen as the pay center does, picks the first amount and pays. */
	<T extends iCDPayChooseMoneyActivtiy> T payFirstAmount(int code) throws Exception {
		AppStateHelper.startPay(host, ChannelManager.getInstance().getChannel(code, -1), "", 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = PayScreensTest.findFirst(activity.getWindow().getDecorView(), RecyclerView.class);
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		payButton(activity).performClick();
		return activity;
	}

	static Button payButton(Activity activity) {
		View root = activity.findViewById(android.R.id.content);
		Button button = null;
		for (View view : root.getTouchables()) {
			if (view instanceof Button && activity.getString(R.string.ipay_ok).equals(((Button) view).getText().toString())) {
				button = (Button) view;
			}
		}
		return button;
	}

	@Test
	public void payCenterShowsTheChannelsAndBillsTheServerSends() throws Exception {
		// the bills are what changed the balances of the session's user
		server.user.reward("签到", 10);
		PayManager.getInstance().userInfo.sessionId = server.server.accounts().login(server.user);
		PaySdk.init(host);
		iCDPayCenterActivity center = Robolectric.buildActivity(iCDPayCenterActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = PayScreensTest.findFirst(center.getWindow().getDecorView(), ListView.class);
		ScrollDoubleLayout bills = PayScreensTest.findFirst(center.getWindow().getDecorView(), ScrollDoubleLayout.class);
		waitFor(() -> list.getAdapter().getCount() == 3 && bills.getVisibility() == View.VISIBLE);

		// the channels of the server's paychannels.xml
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, bills.getVisibility());
		contentserver.Request init = server.gets.get(0);
		assertEquals(String.valueOf(CommonConfig.merchandiseId), init.param("MerchantID"));
		String key = init.param("DynamicAppKey");
		assertEquals(new HashUtil().hash("dk" + CryptoUtil.encodeBase64(key.getBytes())), init.param("Sign"));
		assertEquals("contentserver", ChannelManager.getInstance().getSignKey());
	}

	@Test
	public void weChatOrderReachesServerAndEndsNotInstalled() throws Exception {
		server.user.money = 70;
		iCDPayChooseMoneyActivtiy screen = payFirstAmount(14);
		String notInstalled = screen.getString(R.string.ipay_mobile_wxnotinstall);
		waitFor(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));

		JSONObject order = server.lastOrder();
		assertEquals("14", order.getString("PayType"));
		assertEquals("3", order.getString("PayId"));
		assertEquals(server.user.name, order.getString("UserID"));
		assertEquals(10.0, Double.parseDouble(order.getString("Amount")), 0);
		assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
		assertEquals(70, AppConfig.getInstance().balance);
		assertEquals(new Pair<Integer, String>(14, "3"), NetworkUtil.getLastPayEntry(host));
		assertEquals(0, paid);
	}

	/** The last activity that was started for a result. */
	static Intent nextStarted(Activity activity) {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
		return started == null ? new Intent() : started.intent;
	}

	@Test
	public void alipayOrderOpensThePayPageItCarriesAndOneWithoutFails() throws Exception {
		iCDPayChooseMoneyActivtiy screen = payFirstAmount(3);
		ComponentName page = new ComponentName(screen, WebViewActivity.class);
		waitFor(() -> page.equals(nextStarted(screen).getComponent()));
		assertEquals(page, nextStarted(screen).getComponent());
		assertEquals(server.server.baseUrl() + "/paypage.aspx?order=" + server.lastOrder().getString("Serial"),
				nextStarted(screen).getStringExtra("url"));

		server.replies.put(120007, TestPayServer.Reply.goods(120007, 0));
		iCDPayChooseMoneyActivtiy bare = payFirstAmount(3);
		String failed = bare.getString(R.string.ipay_pay_failed);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		assertEquals(0, paid);
	}

	@Test
	public void unionPayHandsTheOrderTokenToItsPlugin() throws Exception {
		ComponentName plugin = new ComponentName("com.unionpay.uppay", "com.unionpay.uppay.Main");
		android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(host.getPackageManager()).addActivityIfNotPresent(plugin);
		shadowOf(host.getPackageManager()).addIntentFilterForActivity(plugin, launcher);
		iCDPayChooseMoneyActivtiy screen = payFirstAmount(13);
		waitFor(() -> plugin.equals(nextStarted(screen).getComponent()));
		Intent started = nextStarted(screen);
		assertEquals(plugin, started.getComponent());
		assertEquals(server.lastOrder().getString("Serial"), started.getStringExtra("paydata"));
		assertEquals(0, paid);
	}

	@Test
	public void refusedOrderShowsServerMessage() throws Exception {
		// a user whom the server doesn't know
		PayManager.getInstance().userInfo.userId = "nobody";
		payFirstAmount(3);
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, paid);
	}

	@Test
	public void serverErrorTellsConnectionFailed() throws Exception {
		// an address that the server doesn't serve
		CommonConfig.paySdkUrl = CommonConfig.mpayReqUrl + "/gone.ashx";
		iCDPayChooseMoneyActivtiy screen = payFirstAmount(4);
		String failed = screen.getString(R.string.ipay_connect_to_server_failed);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(failed));
		assertEquals(failed + "(404)", ShadowToast.getTextOfLatestToast());
		assertEquals(0, paid);
	}

	@Test
	public void qqWalletNotInstalledSendsNoOrder() throws Exception {
		iCDPayChooseMoneyActivtiy screen = payFirstAmount(18);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.ipay_qq_no_install), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertTrue(server.user.orders.isEmpty());
	}

	@Test
	public void allinpayAndUnionPayAskToInstallTheirPlugin() throws Exception {
		for (int code : new int[] {15, 13}) {
			ShadowAlertDialog.reset();
			iCDPayChooseMoneyActivtiy screen = payFirstAmount(code);
			String prompt = screen.getString(R.string.ipay_tlpay_install_confirm);
			waitFor(() -> prompt.equals(latestPrompt()));
			assertEquals("code " + code, prompt, latestPrompt());
		}
		assertEquals(0, paid);
	}

	@Test
	public void pluginInTheAppsOwnStorageGoesToTheInstaller() throws Exception {
		// the plugins, downloaded before, wait in the app's own storage
		for (String apk : new String[] {"APPayAssistEx.apk", "UPPayPluginEx.apk"}) {
			java.io.File file = new java.io.File(host.getFilesDir(), "PayApp/download/software/" + apk);
			file.getParentFile().mkdirs();
			java.nio.file.Files.copy(java.nio.file.Paths.get("target/resources.ap_"), file.toPath());
		}
		for (String apk : new String[] {"15 APPayAssistEx.apk", "13 UPPayPluginEx.apk"}) {
			ShadowAlertDialog.reset();
			iCDPayChooseMoneyActivtiy screen = payFirstAmount(Integer.parseInt(apk.split(" ")[0]));
			waitFor(() -> latestPrompt() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
			waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
			Intent install = shadowOf(screen).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("content://com.jr.xiaoandushu.fileProvider/files/PayApp/download/software/" + apk.split(" ")[1],
					String.valueOf(install.getData()));
		}
		assertEquals(0, paid);
	}

	static String latestPrompt() {
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof android.app.ProgressDialog ? null
				: String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void swiftPassRefusesPayment() throws Exception {
		server.user.money = 55;
		iCDPayChooseMoneyActivtiy screen = payFirstAmount(19);
		waitFor(() -> AppConfig.getInstance().balance == 55);
		assertFalse(screen.isFinishing());
		assertEquals(0, paid);
	}

	@Test
	public void googlePlayWithoutBillingClosesUnpaid() throws Exception {
		iCDPayChooseMoneyActivtiy screen = payFirstAmount(12);
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("coin30", intent.getStringExtra(iCDPayGooglePlayPay.EXTRA_ITEM_ID));
		iCDPayGooglePlayPay pay = Robolectric.buildActivity(iCDPayGooglePlayPay.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pay.getString(R.string.ipay_googleplay_init_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertTrue(server.user.orders.isEmpty());
	}

	@Test
	public void googlePlayPurchaseCountsOnlyOnceTheServerVerifiedIt() throws Exception {
		// the server's check of the store's receipt (its stand-in refuses every one) is the test's reply
		server.replies.put(120007, TestPayServer.Reply.goods(120007, 30));
		iCDPayChooseMoneyActivtiy screen = payFirstAmount(12);
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;

		PaidGooglePlayPay.payload = "com.other~1~1~";
		PaidGooglePlayPay refused = Robolectric.buildActivity(PaidGooglePlayPay.class, intent).setup().get();
		assertEquals(refused.getString(R.string.ipay_purchase_data_error), ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());
		Thread.sleep(100);
		assertTrue(server.user.orders.isEmpty());

		PaidGooglePlayPay.payload = null;
		org.robolectric.android.controller.ActivityController<PaidGooglePlayPay> controller =
				Robolectric.buildActivity(PaidGooglePlayPay.class, intent).setup();
		PaidGooglePlayPay pay = controller.get();
		waitFor(pay::isFinishing);
		JSONObject order = server.lastOrder();
		assertEquals("12", order.getString("PayType"));
		assertEquals(30.0, Double.parseDouble(order.getString("Amount")), 0);
		assertEquals("GPA.1", new JSONObject(order.getString("ChannelParam")).getString("orderId"));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals("GPA.1", ((PaidBilling) pay.billingConsumer).consumed);
		controller.pause().stop().destroy();
		assertEquals(1, paid);
	}

	/** The billing stand-in set to paid, here in the tests alone: each purchase is bought. */
	static class PaidBilling extends BillingHelper {
		final String payload;
		String consumed;

		PaidBilling(Activity activity, String payload) {
			super(activity, "");
			this.payload = payload;
		}

		@Override
		public void startSetup(OnSetupFinishedListener listener) {
			listener.onInitResult(new PurchaseResult(PurchaseResult.RESULT_OK, "ok"));
		}

		@Override
		public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
				OnPurchaseFinishedListener listener, String payload) {
			try {
				JSONObject data = new JSONObject().put("orderId", "GPA.1").put("productId", sku)
						.put("developerPayload", this.payload == null ? payload : this.payload);
				listener.onIabPurchaseFinished(new PurchaseResult(PurchaseResult.RESULT_OK, "ok"),
						new GooglePlayPurchase("inapp", data.toString()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void consume(GooglePlayPurchase purchase, OnConsumeFinishedListener listener) {
			consumed = purchase.getOrderId();
			listener.onConsumeFinished(purchase, new PurchaseResult(PurchaseResult.RESULT_OK, "ok"));
		}
	}

	/** The Google Play pay screen with the paid billing stand-in. */
	public static class PaidGooglePlayPay extends iCDPayGooglePlayPay {
		static String payload;
		BillingHelper billingConsumer;

		@Override
		public void initBilling() {
			super.initBilling();
			billingHelper = billingConsumer = new PaidBilling(this, payload);
			billingHelper.startSetup(new GooglePlayInitListener(this, this));
		}
	}

	@Test
	public void alipayPageCancelledClosesUnpaid() throws Exception {
		Intent intent = new Intent(host, WebViewActivity.class).putExtra("url", "https://pay.example/order");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		android.webkit.WebView web = PayScreensTest.findFirst(page.getWindow().getDecorView(), android.webkit.WebView.class);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/pay?x=1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page.getString(R.string.ipay_alipay_pay_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertEquals(0, paid);
	}

	@Test
	public void payPageWithAnUntrustedCertificateDoesNotLoad() throws Exception {
		String url = server.server.baseUrl() + "/paypage.aspx";
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(host, WebViewActivity.class).putExtra("url", url)).setup().get();
		android.webkit.WebView web = PayScreensTest.findFirst(page.getWindow().getDecorView(), android.webkit.WebView.class);
		final String[] answer = {null};
		android.webkit.SslErrorHandler handler = new android.webkit.SslErrorHandler() {
			@Override
			public void proceed() {
				answer[0] = "proceed";
			}

			@Override
			public void cancel() {
				answer[0] = "cancel";
			}
		};
		// the pay server's host with a certificate that the device doesn't trust
		android.net.http.SslCertificate certificate = new android.net.http.SslCertificate("127.0.0.1", "127.0.0.1",
				new java.util.Date(), new java.util.Date());
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
				new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, certificate, url));
		assertEquals("cancel", answer[0]);
	}

	@Test
	public void phoneCardChargeFailureIsShown() throws Exception {
		AppStateHelper.startPay(host, ChannelManager.getInstance().getChannel(2, -1), "", 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		iCDPayCenterPhonePayActivity screen = Robolectric.buildActivity(iCDPayCenterPhonePayActivity.class, intent).setup().get();
		View root = screen.findViewById(android.R.id.content);
		EditText number = PayScreensTest.findFirst(root, EditText.class);
		number.setText("1234");
		payButton(screen).performClick();
		assertEquals(screen.getString(R.string.ipay_param_error), ShadowToast.getTextOfLatestToast());
		assertTrue(server.user.orders.isEmpty());

		EditText password = (EditText) ((android.view.ViewGroup) number.getParent()).getChildAt(2);
		password.setText("5678");
		payButton(screen).performClick();
		// the server holds no cards
		waitFor(() -> "充值卡无效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1234", server.lastOrder().getString("CardNumber"));
		assertEquals("充值卡无效", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
