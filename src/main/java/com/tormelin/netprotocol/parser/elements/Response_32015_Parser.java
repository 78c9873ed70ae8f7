/*
 * Fills a Response_32015 with two time strings, a gift array from the factory's array parser, an
 * inline counted list of rules, and two closing strings. The rules loop reads its count once, then
 * reads each rule's single string between recordBegin and recordEnd.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.response.Response_32015;
import com.tormelin.netprotocol.response.Response_32015.Response_32015_GiftItem;
import com.tormelin.netprotocol.response.Response_32015.Response_32015_Rule;

import java.util.ArrayList;

public class Response_32015_Parser extends ResponseParser<Response_32015> {

	@Override
	public void parseResponse(NetReader reader, Response_32015 result) {
		result.readTimeStr = reader.readString();
		result.nextTimeStr = reader.readString();
		result.gifts = ProtocolParserFactory.createArrayParser(Response_32015_GiftItem.class).parse(reader);
		result.rules = new ArrayList<Response_32015_Rule>();
		// A count of zero or less leaves rules as an empty list, and moreText is then read
		// straight after the count.
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			Response_32015_Rule rule = new Response_32015_Rule();
			reader.recordBegin();
			rule.rule = reader.readString();
			reader.recordEnd();
			// Adding at index i to a list that holds i rules appends to the end.
			result.rules.add(i, rule);
		}
		result.moreText = reader.readString();
		result.moreLink = reader.readString();
	}

}
