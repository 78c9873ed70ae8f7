package com.tormelin.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Rules of Utils that the shelf and the reader rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private static String daysAgo(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 5);
		c.set(Calendar.SECOND, 0);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void lastReadTimeNamesTheNearDays() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		assertEquals("今天 " + now.substring(11, 16), Utils.formatRelativeDate(now));
		assertEquals("昨天 23:05", Utils.formatRelativeDate(daysAgo(1, 23)));
		assertEquals("前天 08:05", Utils.formatRelativeDate(daysAgo(2, 8)));
		String older = daysAgo(3, 8);
		assertEquals(older.substring(0, 16), Utils.formatRelativeDate(older));
	}

	@Test
	public void parametersOfAnAction() {
		String action = "ndaction:readbyte(BookId=1001&DStat=3&name=%E9%9B%A8)";
		assertEquals("3", Utils.getUrlParam(action, "dstat"));
		assertEquals("1001", Utils.getBookIdFromUrl(action));
		assertEquals("", Utils.getUrlParam(action, "chapterid"));
		assertEquals("雨", Utils.getBookNameFromUrl(action));
		assertEquals("ndaction:readbyte('http%3A%2F%2Fh%2Fa%3Fid%3D1%26t%3D2')", Utils.buildNdFunctionUrl("ndaction:readbyte(http://h/a?id=1&t=2)"));
	}
}
