package com.tormelin.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Book names, keywords and comments shown in traditional characters, and back. */
@RunWith(RobolectricTestRunner.class)
public class TextConverterTest {

	@Test
	public void simplifiedTextTurnsTraditionalAndBack() {
		TextConverter converter = TextConverter.getInstance();
		assertEquals("書架上的龍與鳥", converter.convert("书架上的龙与鸟"));
		assertEquals("书架上的龙与鸟", converter.convertBack("書架上的龍與鳥"));
		assertEquals("abc 123", converter.convert("abc 123"));
		assertEquals("", converter.convert(""));
	}
}
