package com.tormelin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tormelin.common.ResultMessage;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The chapter purchase flow: how a purchase result is routed, the retries it allows, and how the
 * items of a batch purchase are read.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentHandlerTest {

	static class Flow extends PaymentHandler {
		final ArrayList<ResultMessage> failures = new ArrayList<ResultMessage>();

		Flow(Activity activity) {
			super(activity, new SimplePaymentEntity());
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public boolean isPayable(PaymentEntity entity) {
			return true;
		}

		@Override
		public void onStart(PaymentEntity entity) {
		}

		@Override
		public void onFailure(ResultMessage errorMessage, PaymentEntity entity) {
			failures.add(errorMessage);
		}

		@Override
		public void onResult(ResultMessage errorMessage, PaymentEntity entity) {
		}
	}

	@Test
	public void invalidSessionAsksLoginOnceThenFails() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Flow flow = new Flow(activity);
		ResultMessage expired = new ResultMessage(-12, "10003", "session expired");

		flow.dispatchResult(expired);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!UserSession.isLoggedIn());
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(PaymentHandler.REQUEST_LOGIN, login.requestCode);
		assertTrue(flow.failures.isEmpty());

		flow.dispatchResult(expired);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("session expired", ShadowToast.getTextOfLatestToast());
		assertEquals(1, flow.failures.size());
		assertEquals("10003", flow.failures.get(0).getErrorCode());

		ResultMessage broken = new ResultMessage(-12, "n/a", "");
		broken.addMessage("bad reply");
		flow.dispatchResult(broken);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(":bad reply;", ShadowToast.getTextOfLatestToast());
		assertEquals(2, flow.failures.size());

		flow.dispatchResult(new ResultMessage(-90));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-90, flow.failures.get(2).getCode());
	}

	@Test
	public void batchPurchaseKeysEachItemsDownload() {
		ProtocolData.MultiBuyResponse response = ProtocolData.getInstance().new MultiBuyResponse(new byte[0]);
		response.resultState = 10000;
		response.downloadCount = 2;
		response.items = new ArrayList<ProtocolData.MultiBuyItem>();
		for (String[] item : new String[][] {{"1_2_345", "http://d.example/x/a b.txt"}, {"77", "http://d.example/y"}, {"", "http://d.example/z.txt"}}) {
			ProtocolData.MultiBuyItem buy = ProtocolData.getInstance().new MultiBuyItem();
			buy.itemId = item[0];
			buy.downloadUrl = item[1];
			response.items.add(buy);
		}
		ResultMessage message = PaymentUtils.toBatchResult(response);
		assertEquals(10000, message.getCode());
		assertEquals(2, message.getPayInfoMap().size());
		assertEquals("http://d.example/x/a%20b.txt", message.getPayInfoMap().get("345"));
		assertEquals("http://d.example/y", message.getPayInfoMap().get("77"));

		response.resultState = 10011;
		response.errMsg = "need coins";
		message = PaymentUtils.toBatchResult(response);
		assertEquals(-12, message.getCode());
		assertEquals("10011", message.getErrorCode());
		assertEquals(-90, PaymentUtils.toBatchResult(null).getCode());
	}

	@Test
	public void boughtChaptersAddToTheCachedSet() {
		PurchaseCache.putCachedIds("b1", new HashSet<String>(), true);
		PaymentUtils.markPurchased("b1", 1, "c1", "c2");
		assertEquals(new HashSet<String>(java.util.Arrays.asList("c1", "c2")), PurchaseCache.getCachedIds("b1"));
		assertEquals("345", PaymentUtils.extractItemId("1_2_345"));
		assertNull(PaymentUtils.extractItemId(""));
	}
}
