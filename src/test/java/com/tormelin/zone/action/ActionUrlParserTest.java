package com.tormelin.zone.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The protocol id of a page url, which keys its request and its cache file. */
@RunWith(RobolectricTestRunner.class)
public class ActionUrlParserTest {

	@Test
	public void theIdJoinsActionSiteFormAndCategory() {
		assertEquals(8001, ActionUrlParser.parseActionId("http://h/api.ashx?ActionID=8001&pageid=2"));
		assertEquals(30015, ActionUrlParser.parseActionId("http://h/api.ashx?actionid=3001&SiteId=5"));
		assertEquals(1111245, ActionUrlParser.parseActionId("http://h/api.ashx?actionid=3001&formtype=2&id=45"));
		assertEquals(1001 << 9, ActionUrlParser.parseActionId("http://h/api.ashx?actionid=1001&cid=1"));
		assertEquals(-1, ActionUrlParser.parseActionId("http://h/api.ashx?pageid=2"));
		assertEquals(-1, ActionUrlParser.parseActionId(""));
	}
}
