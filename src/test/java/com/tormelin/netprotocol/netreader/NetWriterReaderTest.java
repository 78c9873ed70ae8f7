package com.tormelin.netprotocol.netreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import contentserver.Reply;
import com.tormelin.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * A request url as NetWriter builds and signs it, and a reply as NetReader reads it: the header,
 * the session id that the reply hands on to the next request, numbers, text and records.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWriterReaderTest {

	private String savedUrl;

	@Before
	public void pointAtTestServer() {
		savedUrl = AppConfig2.apiReqUrls;
		AppConfig2.apiReqUrls = "http://127.0.0.1:8/api.ashx";
	}

	@After
	public void restore() {
		AppConfig2.apiReqUrls = savedUrl;
	}

	@Test
	public void writerBuildsSignedRequestUrl() throws Exception {
		NetWriter writer = new NetWriter();
		writer.append("BookId", "123");
		writer.append("keyword", "三体 & more");
		writer.append("pi", 2);
		String url = writer.url(117);

		String head = "https://127.0.0.1:8/api.ashx?";
		assertTrue(url, url.startsWith(head + "Sid="));
		String params = url.substring(head.length(), url.indexOf("&sign="));
		HashMap<String, String> p = NetWriter.splitParameters(url);
		assertEquals("123", p.get("BookId"));
		assertEquals("%E4%B8%89%E4%BD%93+%26+more", p.get("keyword"));
		assertEquals("117", p.get("ActionID"));
		assertEquals(String.valueOf(AppConfig2.apiVersionF), p.get("ver"));
		assertEquals("4", p.get("mt"));
		assertTrue(p.containsKey("guid"));
		assertTrue(p.containsKey("sw"));
		// the signature closes the url: the MD5 of the parameters before it
		assertEquals(md5(params), url.substring(url.indexOf("&sign=") + 6));

		// a link from a page: its action parameter is named again and the url signed anew
		String signed = NetWriter.urlSign("http://127.0.0.1:8/api.ashx?qt=8001&BookId=5&sign=old");
		HashMap<String, String> q = NetWriter.splitParameters(signed);
		assertEquals("8001", q.get("actionID"));
		assertEquals("5", q.get("BookId"));
		assertFalse(signed.contains("sign=old"));
		assertTrue(signed.startsWith("https://127.0.0.1:8/api.ashx?"));
		// a link with no action gets only the base parameters; one already signed stays
		String plain = NetWriter.urlSign("http://127.0.0.1:8/page.aspx?id=3");
		assertTrue(plain, plain.startsWith("http://127.0.0.1:8/page.aspx?id=3&Sid="));
		assertTrue(plain.contains("&mt=4"));
		assertEquals("http://h/a?Sid=1&St=2", NetWriter.urlSign("http://h/a?Sid=1&St=2"));
	}

	@Test
	public void readerChecksHeaderAndHandsOnTheSession() {
		NetReader login = new NetReader(Reply.reply(10000, "", 10011, "login-sid", null));
		assertTrue(login.check());
		// the login reply's session is not taken here
		assertFalse("login-sid".equals(NetWriter.getSessionID()));

		NetReader reader = new NetReader(Reply.reply(10000, "", 1001, "sid-42", null));
		assertTrue(reader.check());
		assertEquals(1001, reader.getActionId());
		assertEquals("sid-42", NetWriter.getSessionID());
		assertEquals("sid-42", Utils.getSessionId(ApplicationInit.appContext));
		assertTrue(new NetWriter().url(1).contains("Sid=sid-42&"));

		NetReader refused = new NetReader(Reply.reply(10002, "余额不足", 1001, "", null));
		assertFalse(refused.check());
		assertEquals(10002, refused.getResult());
		assertEquals("余额不足", refused.getErrorMsg());

		byte[] cut = Reply.reply(10000, "", 1001, "", null);
		assertFalse(new NetReader(java.util.Arrays.copyOf(cut, cut.length - 1)).check());
	}

	@Test
	public void readerReadsValuesAndSkipsTheRestOfARecord() {
		byte[] data = Reply.of(-5, 1L << 40, "第一章", (byte) 1, Float.floatToIntBits(1.5f), Double.doubleToLongBits(-2.25),
				Reply.of(7, "known", "added by a newer server", 99), "after", 0x1234).bytes();
		byte[] withShort = new byte[data.length + 2];
		System.arraycopy(data, 0, withShort, 0, data.length);
		withShort[data.length] = (byte) 0xfe;
		withShort[data.length + 1] = (byte) 0xff;
		NetReader r = new NetReader(withShort);
		assertEquals(-5, r.readInt());
		assertEquals(1L << 40, r.readInt64());
		assertEquals("第一章", r.readString());
		assertEquals(1, r.readBool());
		assertEquals(1.5f, r.readFloat(), 0f);
		assertEquals(-2.25, r.readDouble(), 0);
		r.recordBegin();
		assertEquals(7, r.readInt());
		assertEquals("known", r.readString());
		r.recordEnd();
		assertEquals("after", r.readString());
		assertEquals(0x1234, r.readInt());
		assertEquals(-2, r.readShort());
		// past the end: empty values, no exception
		assertEquals(0, r.readInt());
		assertEquals("", r.readString());
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
