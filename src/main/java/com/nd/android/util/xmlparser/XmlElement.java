package com.nd.android.util.xmlparser;

import java.util.HashMap;

/**
 * An element that XmlParser read, with its attributes.
 */
public class XmlElement {

	private final HashMap<String, String> attributes = new HashMap<String, String>();

	void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** The attribute's value, or null when the element has none of that name. */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/** The attribute's value, or defaultValue when the element has none of that name. */
	public String getAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}
}
