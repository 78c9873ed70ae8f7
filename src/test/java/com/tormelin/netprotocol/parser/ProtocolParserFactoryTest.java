package com.tormelin.netprotocol.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.ProtocolData;
import contentserver.Reply;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_style4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Replies of several kinds, written in the wire format, read back by the response classes through
 * their parsers: a portal page whose forms hold items of several styles, a user info reply and a
 * chapter list; and the header's error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolParserFactoryTest {

	private static final ProtocolData PD = ProtocolData.getInstance();

	/** A portal form of the given style and items, with its paging; the rest left empty. */
	static Reply form(String title, int style, Reply... items) {
		return Reply.of(title, 0, 0L, "", 0L, 1, 1, 0, title, "", items.length, 0,
				"", "", "", 0, "", 0L, "", "", "", "", "", 0, 0, 0, 0, 0, 1,
				new Reply[0], new Reply[] { Reply.of("ndaction:more(" + style + ")") }, 1, "", "", 0L, "", "", 0, "", 0, "", "", 0,
				style, 0, "", title, 0, 0, 0, items,
				0L, "", "", 0, 0, 0, 0, "", "", "", 2, 10, 25, 0, "", 0, "", 0, "", "");
	}

	static Reply book(long id, String title, String author) {
		return Reply.of("ndaction:readbyte(" + id + ")", new Reply[0], "", author, "", 1, "", "", id,
				"http://img.test/" + id + ".jpg", "", "intro of " + title, "", 0,
				"", "", "", "", "", "", "", "", "", "",
				"4", "", "sub", "", title, "", "", 120000);
	}

	static Reply comment(String content, String subTitle) {
		return Reply.of("ndaction:comment(7)", "", "", new Reply[0], "c7", "", content, new Reply[0], "", "",
				1, 7L, "", "", "", 0, "", 0, "http://img.test/lv.png", 3, "", 0, "", "0", "", 5, "",
				subTitle, "", "", "reader", "");
	}

	@Test
	public void portalPageReadsFormsOfSeveralStyles() {
		String subTitle = "<img src='http://img.test/lv.png'/>Lv3 <img src=\"http://img.test/gift.png\" id=\"g12\"/>";
		Reply body = Reply.of("8001", "app", 60, "Books", 2, "frame",
				new Reply[] {
						form("Hot", 4, book(11, "First", "Ann"), book(12, "Second", "Bo")),
						form("Comments", 9, comment("回复小明:写得好", subTitle)),
						form("Plain", 999, Reply.of("ndaction:plain()")) },
				"Hot", 1, "ndaction:head()", (byte) 1);
		byte[] data = Reply.reply(10000, "", 8001, "", body);
		ProtocolData.Response_8001 r = PD.new Response_8001(data);

		assertEquals(10000, r.resultState);
		assertEquals("8001", r.actionID);
		assertEquals(60, r.nextUpdateTimeSpan);
		assertEquals("frame", r.frameName);
		assertEquals("Hot", r.focusFormName);
		assertEquals("ndaction:head()", r.buttonAction);
		assertTrue(r.firstShare);
		assertSame(data, r.data);
		assertEquals(3, r.formList.size());

		ProtocolData.PortalForm hot = r.formList.get(0);
		assertEquals(4, hot.style);
		assertEquals(2, hot.pageIndex);
		assertEquals(25, hot.recordCount);
		assertEquals("ndaction:more(4)", hot.subItems.get(0).href);
		// the screens bind the client items that the reply's items are turned into
		PortalClientItem_style4 second = (PortalClientItem_style4) hot.dataItemList.get(1);
		assertEquals("Second", second.title);
		assertEquals("Bo", second.author);
		assertEquals(12L, second.iD);
		assertEquals("ndaction:readbyte(12)", second.href);
		assertEquals(120000, second.wordCount);
		assertEquals("Second", second.title_.toString());

		PortalClientItem_Style9 c = (PortalClientItem_Style9) r.formList.get(1).dataItemList.get(0);
		assertEquals("reader", c.userName);
		assertEquals(5, c.score);
		assertTrue(c.content_.toString().endsWith("写得好"));
		// the subtitle's img tags, read by the XML parser: their src and id
		assertArrayEquals(new String[] { "http://img.test/lv.png", "http://img.test/gift.png" }, c.str_img);
		assertArrayEquals(new String[] { "", "g12" }, c.imageHasid_);

		ProtocolData.PortalForm plain = r.formList.get(2);
		assertSame(ProtocolData.PortalItem_BaseStyle.class, plain.dataItemList.get(0).getClass());
		assertEquals("ndaction:plain()", plain.dataItemList.get(0).href);
	}

	@Test
	public void userInfoReadsOptionalRecordListsAndFlags() {
		Reply activity = Reply.of("ndaction:act(1)", new Reply[0], "Sale", "", "", "", "", "", "", 2, "a1",
				"http://img.test/a1.png", 1, "http://act.test/1");
		Reply body = Reply.of("acc01", 1234567890123L, "Nick", 1, 500, 20, (byte) 1, "http://img.test/head.png",
				"http://pay.test", 3, 0, (byte) 0, 4, "http://info.test", "a@b.c", 6, "123",
				0,
				"", "Zhejiang", "Hangzhou", "2000-01-01", (byte) 2, "CN", 9, "", "", (byte) 1,
				new Reply[] { Reply.of(5, "monthly", 30), Reply.of(6, "yearly", 300) },
				99L, 2, (byte) 1, "fb", "2030-01-01", "hello", 1,
				new Reply[] { activity }, 1, 0, "12 min");
		ProtocolData.GetUserInfoResponse r = PD.new GetUserInfoResponse(Reply.reply(10000, "", 1001, "", body));

		assertEquals("acc01", r.account);
		assertEquals(1234567890123L, r.userId);
		assertTrue(r.signIn);
		assertFalse(r.isAutoAccount);
		// a flag of 0 leaves out the task record
		assertNull(r.userTask);
		assertEquals("Hangzhou", r.city);
		// only a byte of 1 is true
		assertFalse(r.showChat);
		assertTrue(r.hasNewBook);
		assertEquals(2, r.orders.size());
		assertEquals("yearly", r.orders.get(1).name);
		assertEquals(300, r.orders.get(1).money);
		assertEquals(99L, r.orderTime);
		assertTrue(r.isVip);
		assertEquals("hello", r.introduction);
		assertEquals(1, r.activities.size());
		assertEquals("Sale", r.activities.get(0).title);
		assertEquals("http://act.test/1", r.activities.get(0).activityUrl);
		assertEquals(1, r.isNotShowChargeBtn);
		assertEquals("12 min", r.readTimeStr);
	}

	@Test
	public void chapterListReadsPagingAndChapters() {
		Reply body = chapterList();
		ProtocolData.Response_117 r = PD.new Response_117(Reply.reply(10000, "", 117, "", body));
		assertEquals(10000, r.resultState);
		assertEquals(3, r.PageInfo.pageIndex);
		assertEquals(50, r.PageInfo.recordNum);
		assertEquals("md5", r.Md5);
		assertEquals(1, r.AutoPayStatus);
		assertEquals("link", r.VipPromptLink);
		assertEquals(2, r.PandaChapterInfoList.size());
		assertEquals("Chapter 2", r.PandaChapterInfoList.get(1).Name);
		assertEquals("ndaction:read(2)", r.PandaChapterInfoList.get(1).ReadNdaction);
	}

	/** A page of two chapters of a comic, as reply 117 carries it. */
	public static Reply chapterList() {
		return Reply.of(1, Reply.of(3, 5, 10, 50), "md5", new Reply[0], 1, "free", "0", new Reply[0],
				"Chapters", "vip", "buy %s", "link",
				new Reply[] { Reply.of("5", "c1", "1", "free", "Chapter 1", "ndaction:read(1)"),
						Reply.of("5", "c2", "2", "vip", "Chapter 2", "ndaction:read(2)") });
	}

	@Test
	public void headerErrorsLeaveTheBodyUnread() {
		// the server's refusal: its state and message reach the response
		ProtocolData.Response_117 refused = PD.new Response_117(Reply.reply(10005, "请先登录", 117, "", chapterList()));
		assertEquals(10005, refused.resultState);
		assertEquals("请先登录", refused.errMsg);
		assertNull(refused.PandaChapterInfoList);

		// a reply cut short: its length does not match, nothing is read
		byte[] whole = Reply.reply(10000, "", 117, "", chapterList());
		byte[] cut = new byte[whole.length - 10];
		System.arraycopy(whole, 0, cut, 0, cut.length);
		ProtocolData.Response_117 broken = PD.new Response_117(cut);
		assertEquals(0, broken.resultState);
		assertNull(broken.PageInfo);

		// no reply at all
		ProtocolData.Response_8001 empty = PD.new Response_8001(null);
		assertNull(empty.formList);
	}
}
