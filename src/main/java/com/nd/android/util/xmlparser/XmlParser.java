package com.nd.android.util.xmlparser;

import com.nd.android.util.xmlparser.exception.XmlFormatErrorException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads XML text through the platform's pull parser.
 */
public class XmlParser {

	/** The first element of text, read up to the end of its start tag. */
	public static XmlElement parseElement(String text) throws XmlFormatErrorException {
		if (text == null) {
			throw new XmlFormatErrorException();
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(text));
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG) {
				if (type == XmlPullParser.END_DOCUMENT) {
					throw new XmlFormatErrorException();
				}
			}
			XmlElement element = new XmlElement();
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
			}
			return element;
		} catch (XmlPullParserException e) {
			throw new XmlFormatErrorException();
		} catch (IOException e) {
			throw new XmlFormatErrorException();
		}
	}
}
