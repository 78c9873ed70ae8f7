package com.ralmetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.ralmetix.protocol.base.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel configuration of the init reply: what is read from its XML, what a bad reply
 * leaves, and the cached copy that the next start shows before the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

	static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<PayConfig DynamicKey=\"k1\">"
			+ "<Group Type=\"0\">"
			+ "<Channel Code=\"14\" Name=\"WeChat &amp; Co\" IconName=\"wx\" Label=\"hot\" PayType=\"20\" PayID=\"3\" ViewType=\"1\" Order=\"2\" Recommend=\"1\">"
			+ "<AmountLimit Value=\"10\" ItemId=\"i10\" ShopItemId=\"s10\"/><AmountLimit Value=\" 30 \"/></Channel>"
			+ "<Channel Code=\"12\" Name=\"Play\" PayType=\"12\" PayID=\"x\"/>"
			+ "</Group>"
			+ "<Group Type=\"1\"><Channel Code=\"14\" Name=\"WeChat SMS\" PayType=\"20\" PayID=\"4\"/></Group>"
			+ "</PayConfig>";

	@Test
	public void initReplyIsReadAndCached() {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		ChannelManager manager = ChannelManager.getInstance();
		manager.getConfig().LocalKey = "L";
		assertTrue(manager.parseConfig(XML));

		assertEquals("k1", manager.getSignKey());
		assertEquals("L", manager.getConfig().LocalKey);
		PayConfigs.Channel wx = manager.getChannelGroup(0).channels.get(0);
		assertEquals("WeChat & Co", wx.name);
		assertEquals(20, wx.PayType);
		assertEquals(3, wx.PayId);
		assertEquals(1, wx.recommend);
		assertEquals(2, wx.AmountLimits.size());
		assertEquals("s10", wx.AmountLimits.get(0).ShopItemId);
		assertEquals(30, wx.AmountLimits.get(1).Value);
		assertEquals(0, manager.getChannel(12, -1).PayId);
		assertEquals("WeChat SMS", manager.getChannel(14, 4).name);
		assertNull(manager.getChannel(14, 5));
		assertNull(manager.getChannelGroup(2));

		manager.setPayId(20, 9);
		assertEquals(9, manager.getChannel(14, -1).PayId);
		assertEquals(9, manager.getChannelGroup(1).channels.get(0).PayId);

		ChannelManager nextStart = new ChannelManager();
		assertTrue(nextStart.loadCache());
		assertEquals("Play", nextStart.getChannel(12, -1).name);
	}

	@Test
	public void badReplyKeepsTheConfigHeld() {
		ChannelManager manager = ChannelManager.getInstance();
		assertTrue(manager.parseConfig(XML));
		assertFalse(manager.parseConfig(""));
		assertFalse(manager.parseConfig("<html><body>502</body></html>"));
		assertFalse(manager.parseConfig("<PayConfig><Group"));
		assertEquals("k1", manager.getSignKey());
		assertEquals(2, manager.getChannelGroup(0).channels.size());

		assertTrue(manager.parseConfig("<PayConfig/>"));
		assertEquals(CommonConfig.keySeed, manager.getSignKey());
	}
}
