package com.ralmetix.crypto;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Turns a request's "Key:value" list into the JSON object that is sent, e.g. "A:1,B:x" with the
 * separator "," gives {"A":"1","B":"x"}. A part without ':' is sent as a key with an empty value.
 * Only a separator before a key (a capital, word characters and ':') ends a value, so a value
 * such as a store receipt in JSON keeps its own separators.
 */
public class ContentFormatter {

	public static StringBuilder format(String text, String separator) throws Exception {
		StringBuilder sb = new StringBuilder("{");
		if (text != null && text.length() > 0) {
			String[] parts = text.split(Pattern.quote(separator) + "(?=[A-Z]\\w*:)", -1);
			for (int i = 0; i < parts.length; i++) {
				int colon = parts[i].indexOf(':');
				String key = colon < 0 ? parts[i] : parts[i].substring(0, colon);
				String value = colon < 0 ? "" : parts[i].substring(colon + 1);
				if (i > 0) {
					sb.append(',');
				}
				sb.append(JSONObject.quote(key)).append(':').append(JSONObject.quote(value));
			}
		}
		return sb.append('}');
	}
}
