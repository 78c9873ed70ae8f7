package com.nd.android.util.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.nd.android.util.xmlparser.exception.XmlFormatErrorException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * XmlParser on a whole document: the first element's attributes, and text that holds no element.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	@Test
	public void readsTheFirstElementOfADocument() throws Exception {
		XmlElement e = XmlParser.parseElement("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<!-- chapter index -->\n<book id=\"42\" title='三体 &amp; more'>\n"
				+ "  <chapter id=\"1\" name=\"one\"/>\n</book>");
		assertEquals("42", e.getAttribute("id"));
		assertEquals("三体 & more", e.getAttribute("title"));
		assertNull(e.getAttribute("name"));
		assertEquals("none", e.getAttribute("name", "none"));
	}

	@Test
	public void textWithoutAnElementIsAFormatError() {
		for (String text : new String[] { "just text", "<img src='a.png'", null }) {
			try {
				XmlParser.parseElement(text);
				fail(text);
			} catch (XmlFormatErrorException expected) {
			}
		}
	}
}
