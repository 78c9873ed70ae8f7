/*
 * Fills a Response_20023 by reading one nested child record through the factory's parser for
 * Response_20023_Child. It then reads two strings and three integers from the same reader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_20023;
import com.tormelin.netprotocol.ProtocolData.Response_20023_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_20023_Parser extends ResponseParser<Response_20023> {

	@Override
	public void parseResponse(NetReader reader, Response_20023 result) {
		// The child is read as a single record, not an array, and the fields after it are read
		// from wherever its parser stops.
		result.item = ProtocolParserFactory.createParser(Response_20023_Child.class).parse(reader);
		result.imgUrl = reader.readString();
		result.linkUrl = reader.readString();
		result.money = reader.readInt();
		result.giftMoney = reader.readInt();
		result.need = reader.readInt();
	}

}
