package com.ralmetix.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.ralmetix.TestPayServer.Reply;
import com.ralmetix.app.AppConfig;
import com.ralmetix.app.PayManager;
import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.crypto.CryptoUtil;
import com.ralmetix.crypto.HashUtil;
import com.ralmetix.network.http.ResponseBuffer;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.protocol.base.RequestTask;
import com.ralmetix.protocol.base.ResponseHandler;
import com.ralmetix.protocol.bill.BillTime;
import com.ralmetix.protocol.pay.RechargeRequestInfo;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.ImageLoader;

import contentserver.ContentServer;
import contentserver.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * The rules of the pay protocol: how a request is built and signed, and how a reply is read and
 * handed to the listener of its action.
 */
@RunWith(RobolectricTestRunner.class)
public class PayProtocolTest {

	@Test
	public void hashIsLowercaseHexMd5() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", new HashUtil().hash(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new HashUtil().hash("abc"));
	}

	@Test
	public void contentKeepsEachValueWhole() throws Exception {
		JSONObject json = new JSONObject(ContentFormatter.format(
				"PayType:3,UserName:a,b \"c\",VerifyUrl:http://x/y?a=1,ChannelParam:{\"k\":\"v\",\"n\":1},Date:", ",").toString());
		assertEquals("3", json.getString("PayType"));
		assertEquals("a,b \"c\"", json.getString("UserName"));
		assertEquals("http://x/y?a=1", json.getString("VerifyUrl"));
		assertEquals("{\"k\":\"v\",\"n\":1}", json.getString("ChannelParam"));
		assertEquals("", json.getString("Date"));
		assertEquals(5, json.length());
	}

	@Test
	public void rechargeRequestIsSignedOverCommandContentAndKey() throws Exception {
		ChannelManager.getInstance().parseConfig("<PayConfig DynamicKey=\"dk9\"/>");
		CommonConfig.merchandiseId = 77;
		PayManager.getInstance().userInfo.sessionId = "s1";
		RechargeRequestInfo request = new RechargeRequestInfo();
		RechargeRequestInfo.RechargeRequestContent content = (RechargeRequestInfo.RechargeRequestContent) request.content;
		content.PayType = 12;
		content.UserID = "1001";
		content.Amount = 30;
		content.ChannelParam = "{\"orderId\":\"GPA.1\",\"productId\":\"coin30\"}";

		JSONObject json = new JSONObject(new String(request.toBytes(), "UTF-8"));
		JSONObject header = json.getJSONObject("Header");
		assertEquals(120007, header.getInt("CommandID"));
		assertEquals(77, header.getInt("MerchantID"));
		assertEquals("s1", header.getString("SessionID"));
		JSONObject body = json.getJSONObject("Content");
		assertEquals("GPA.1", new JSONObject(body.getString("ChannelParam")).getString("orderId"));
		assertEquals("1001", body.getString("UserID"));
		assertEquals(new HashUtil().hash("120007" + body + "dk9"), json.getString("Sign"));
	}

	@Test
	public void keyIsEncryptedForTheHolderOfThePrivateKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		byte[] secret = "local-key".getBytes("UTF-8");
		byte[] sealed = CryptoUtil.encrypt(secret, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertArrayEquals(secret, cipher.doFinal(sealed));
		assertEquals("bG9jYWwta2V5", CryptoUtil.encodeBase64(secret));
	}

	/** Hands a finished request's reply to ResponseManager and collects what each listener gets. */
	static class Listeners implements ResponseHandler.ResponseListener, ResponseHandler.ListResponseListener,
			ResponseHandler.ProtocolListener, ResponseHandler.ProtocolEventListener, ResponseHandler.Callback {
		final List<String> got = new ArrayList<String>();
		Object last;

		Listeners() {
			ResponseHandler handler = ResponseManager.getInstance().getHandler();
			handler.setListener(this);
			handler.setListListener((ResponseHandler.ListResponseListener) this);
			handler.setProtocolListener(this);
			handler.setEventListener(this);
			handler.setCallback(this);
		}

		Object deliver(int actionId, byte[] reply, int errorCode) {
			ResponseBuffer buffer = new ResponseBuffer();
			if (reply != null) {
				buffer.append(reply, reply.length);
			}
			RequestTask task = new RequestTask(actionId, buffer);
			task.errorCode = errorCode;
			ResponseManager.getInstance().handleResponse(task);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			return last;
		}

		private void take(String kind, Object object) {
			got.add(kind);
			last = object;
		}

		@Override
		public void onResponse(Object object) {
			take(object instanceof ProtocolData.BillList ? "list" : "text", object);
		}

		@Override
		public void onResult(Object result) {
			take(result instanceof RequestTask ? "task" : "protocol", result);
		}

		@Override
		public void onEvent(Object result) {
			take("event", result);
		}
	}

	@Test
	public void repliesReachTheListenerOfTheirAction() throws Exception {
		Listeners listeners = new Listeners();
		assertEquals("<PayConfig/>", listeners.deliver(10000, "<PayConfig/>".getBytes("UTF-8"), 0));
		assertEquals(-1, listeners.deliver(10000, null, -1));

		ProtocolData.GoodsInfo goods = (ProtocolData.GoodsInfo) listeners.deliver(120007, Reply.goods(120007, 70), 0);
		assertTrue(goods.result);
		assertEquals("coins", goods.goodsName);
		assertEquals(70, goods.balance);
		assertEquals(70, AppConfig.getInstance().balance);
		assertEquals("120007", goods.ActionID);

		byte[] bills = new Reply(10000, 120017, "").putInt(1).begin().putInt(2)
				.begin().putInt(1).putString("recharge").putString("30").putString("today").end()
				.begin().putInt(2).putString("gift").putString("5").putString("now").end()
				.end().bytes();
		ProtocolData.BillList list = (ProtocolData.BillList) listeners.deliver(120017, bills, 0);
		assertEquals(2, list.billItems.size());
		assertEquals("gift", list.billItems.get(1).title);
		assertEquals("5", list.billItems.get(1).amount);

		byte[] user = new Reply(10000, 110010, "").putInt(1).begin().putShort(4).putString("u").putString("nick")
				.putInt(1).putLong(123456789012L).putInt(2).putLong(5).putInt(3).putInt(0).end().bytes();
		ProtocolData.UserInfo2 info = (ProtocolData.UserInfo2) listeners.deliver(110010, user, 0);
		assertEquals("nick", info.nickName);
		assertEquals(123456789012L, info.balance);
		assertEquals(3, info.userLevel);

		byte[] code = new Reply(10000, 1017, "").putInt(1).begin().putString("").putString("").putInt(0)
				.putString("C-1").putString("ok").putShort(9).putInt(2).end().bytes();
		ProtocolData.CodeResult result = (ProtocolData.CodeResult) listeners.deliver(1017, code, 0);
		assertEquals("C-1", result.code);
		assertEquals(9, result.appId);

		RequestTask image = new RequestTask(9998, null);
		image.buffer = new ResponseBuffer();
		((ResponseBuffer) image.buffer).append(new byte[] {1}, 1);
		ResponseManager.getInstance().handleResponse(image);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		assertSame(image, listeners.last);

		assertEquals(404, listeners.deliver(120006, null, 404));
		assertEquals(java.util.Arrays.asList("text", "text", "protocol", "list", "event", "event", "task", "protocol"),
				listeners.got);
	}

	@Test
	public void imagesThatArriveTogetherAreEachShown() throws Exception {
		ContentServer server = TestServer.start();
		server.page("/pay-image-3.png", request -> png(3));
		server.page("/pay-image-5.png", request -> png(5));
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
		int queued = queue.internalGetSize();
		ImageLoader.getInstance().load(first, server.baseUrl() + "/pay-image-3.png", null, 0);
		ImageLoader.getInstance().load(second, server.baseUrl() + "/pay-image-5.png", null, 0);
		// both downloads end before the main thread takes either reply
		for (int i = 0; i < 500 && queue.internalGetSize() < queued + 2; i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		assertEquals(3, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertEquals(5, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
	}

	private static byte[] png(int width) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}

	@Test
	public void billTimeKeepsItsTimeWhenStored() throws Exception {
		BillTime time = new BillTime();
		time.set(5, 30, 14, 9, 2, 2021);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(time);
		out.close();
		BillTime back = (BillTime) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("20210309T143005", back.format2445());
	}

	@Test
	public void refusedOrBrokenRepliesCarryOnlyTheirMessage() throws Exception {
		Listeners listeners = new Listeners();
		ProtocolData.ProtocolResponse refused = (ProtocolData.ProtocolResponse)
				listeners.deliver(120007, new Reply(10001, 120007, "no stock").putInt(1).bytes(), 0);
		assertFalse(refused instanceof ProtocolData.GoodsInfo);
		assertFalse(refused.result);
		assertEquals("no stock", refused.errorMsg);

		byte[] whole = Reply.goods(120007, 5);
		byte[] cut = java.util.Arrays.copyOf(whole, whole.length - 6);
		ProtocolData.ProtocolResponse broken = (ProtocolData.ProtocolResponse) listeners.deliver(120007, cut, 0);
		assertFalse(broken.result);
		assertFalse(broken instanceof ProtocolData.GoodsInfo);

		assertEquals(-1, listeners.deliver(120007, null, 0));
	}
}
