package com.ralmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.commonInterface.CommonInterfaceManager;
import com.ralmetix.commonInterface.CommonInterfaceRequest;
import com.ralmetix.commonInterface.StateObserver;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.sdk.PaySdk;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;
import com.tormelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The pay screens, each opened as the app opens it, against the channel configuration that the
 * init reply caches. No pay server answers here, so each request ends in the screens' error path.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

	static final String CONFIG = "<PayConfig DynamicKey=\"dk\"><Group Type=\"0\">"
			+ "<Channel Code=\"14\" Name=\"WeChat\" PayType=\"14\" PayID=\"3\" Order=\"1\"><AmountLimit Value=\"10\"/><AmountLimit Value=\"30\"/></Channel>"
			+ "<Channel Code=\"3\" Name=\"Alipay\" PayType=\"3\" PayID=\"5\" Order=\"2\"><AmountLimit Value=\"10\"/></Channel>"
			+ "<Channel Code=\"2\" Name=\"PhoneCard\" PayType=\"2\" PayID=\"6\"/>"
			+ "<Channel Code=\"4\" Name=\"Tenpay\" PayType=\"4\" PayID=\"7\"><AmountLimit Value=\"10\"/></Channel>"
			+ "<Channel Code=\"6\" Name=\"Credit\" PayType=\"6\" PayID=\"8\"><AmountLimit Value=\"10\"/></Channel>"
			+ "<Channel Code=\"7\" Name=\"Visa\" PayType=\"7\" PayID=\"9\"><AmountLimit Value=\"10\"/></Channel>"
			+ "<Channel Code=\"12\" Name=\"GooglePlay\" PayType=\"12\" PayID=\"10\"><AmountLimit Value=\"30\" ItemId=\"coin30\"/></Channel>"
			+ "<Channel Code=\"13\" Name=\"UnionPay\" PayType=\"13\" PayID=\"11\"><AmountLimit Value=\"10\"/></Channel>"
			+ "<Channel Code=\"15\" Name=\"Allinpay\" PayType=\"15\" PayID=\"12\"><AmountLimit Value=\"10\"/></Channel>"
			+ "<Channel Code=\"18\" Name=\"QQWallet\" PayType=\"18\" PayID=\"13\"><AmountLimit Value=\"10\"/></Channel>"
			+ "<Channel Code=\"19\" Name=\"SwiftPass\" PayType=\"19\" PayID=\"14\"><AmountLimit Value=\"10\"/></Channel>"
			+ "</Group></PayConfig>";

	Activity host;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		CommonConfig.paySdkUrl = "";
		CommonConfig.paySdkUrlFormat = "";
		PayManager.getInstance().userInfo.userId = "1001";
		PayManager.getInstance().userInfo.userName = "reader";
		assertTrue(ChannelManager.getInstance().parseConfig(CONFIG));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
	}

	@Test
	public void paySdkInitOpensPayCenterWithCachedChannels() throws Exception {
		assertTrue(PaySdk.init(host));
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(iCDPayCenterActivity.class.getName(), next.getComponent().getClassName());

		iCDPayCenterActivity center = Robolectric.buildActivity(iCDPayCenterActivity.class, next).setup().get();
		String failed = center.getString(R.string.ipay_connect_to_server_failed);
		PayFlowTest.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		ListView list = findFirst(center.getWindow().getDecorView(), ListView.class);
		assertEquals(ChannelManager.getInstance().getChannelGroup(0).channels.size(), list.getAdapter().getCount());
		assertEquals(failed, ShadowToast.getTextOfLatestToast());

		shadowOf(list).performItemClick(0);
		Intent channel = shadowOf(center).getNextStartedActivity();
		assertEquals(iCDPayChoaseMoneyWeiXin.class.getName(), channel.getComponent().getClassName());
		assertEquals(14, channel.getIntExtra("jumppaycode", -1));
	}

	@Test
	public void everyRoutedChannelScreenComesUp() throws Exception {
		for (PayConfigs.Channel channel : ChannelManager.getInstance().getChannelGroup(0).channels) {
			AppStateHelper.startPay(host, channel, String.valueOf(channel.PayId), 0);
			Intent intent = shadowOf(host).getNextStartedActivity();
			assertEquals(channel.code, intent.getIntExtra("jumppaycode", -1));
			@SuppressWarnings("unchecked")
			Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			assertEquals(ChargeActivityRouter.getActivityClass(channel.code), screen);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			String name = screen.getSimpleName();
			assertFalse(name, activity.isFinishing());
			TextView title = activity.findViewById(R.id.title_textview);
			assertTrue(name, title.isShown() && title.getText().length() > 0);
			if (activity instanceof iCDPayChooseMoneyActivtiy) {
				RecyclerView grid = findFirst(activity.getWindow().getDecorView(), RecyclerView.class);
				assertEquals(name, channel.AmountLimits.size(), grid.getAdapter().getItemCount());
			}
		}
	}

	@Test
	public void vipScreenPathsOpenTheChannelWithItsAmount() throws Exception {
		assertTrue(PayActivity.isChannelSupported(14));
		assertFalse(PayActivity.isChannelSupported(999));
		PayActivity.startPayForResultWithCoupon(host, 7, 14, "30", "vip", 0L, "");
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);
		iCDPayChoaseMoneyWeiXin screen = Robolectric.buildActivity(iCDPayChoaseMoneyWeiXin.class, started.intent).setup().get();
		idle();
		assertEquals("30", findFirst(screen.getWindow().getDecorView(), EditText.class).getText().toString());

		PayConfigs.Channel other = new PayConfigs.Channel();
		other.code = 999;
		PaymentLauncher.launch(host, other, "30", "", "", "VIP");
		assertEquals(iCDPayCenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void amountPastedWithALeadingDotKeepsTwoDecimals() throws Exception {
		PayActivity.startPay(host, 14, "", "", 0L, "");
		iCDPayChoaseMoneyWeiXin screen = Robolectric.buildActivity(iCDPayChoaseMoneyWeiXin.class, shadowOf(host).getNextStartedActivity()).setup().get();
		idle();
		EditText amount = findFirst(screen.getWindow().getDecorView(), EditText.class);
		amount.setText(".125");
		assertEquals("0.12", amount.getText().toString());
	}

	@Test
	public void payCenterReportsToTheHostsObserver() throws Exception {
		CommonInterfaceRequest event = new CommonInterfaceRequest();
		event.key = "charge";
		assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 1022, event));
		assertEquals(CommonInterfaceManager.NO_OBSERVER, CommonInterfaceManager.INSTANCE.CommonInterfaceID(5, 1022, event));

		final List<CommonInterfaceRequest> calls = new ArrayList<CommonInterfaceRequest>();
		CommonInterfaceManager.INSTANCE.registStateObserver(1, new StateObserver() {
			@Override
			public int onRequest(int methodId, CommonInterfaceRequest request) {
				calls.add(request);
				return 0;
			}
		});
		iCDPayCenterActivity center = Robolectric.buildActivity(iCDPayCenterActivity.class).setup().get();
		idle();
		assertEquals(1, calls.size());
		assertEquals(11001, calls.get(0).methodId);
		assertSame(center, calls.get(0).activity);
	}

	static <T extends View> T findFirst(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findFirst(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
