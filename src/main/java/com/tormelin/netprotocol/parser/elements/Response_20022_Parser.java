/*
 * Fills a Response_20022 from the reader. It reads a chapter array through the factory's
 * ChapterItem array parser, then two strings and three integers, in exactly this order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.ChapterItem;
import com.tormelin.netprotocol.ProtocolData.Response_20022;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_20022_Parser extends ResponseParser<Response_20022> {

	@Override
	public void parseResponse(NetReader reader, Response_20022 result) {
		// The array has to be read first, because the string and integer reads after it continue
		// from wherever the array parser leaves the reader.
		result.chapters = ProtocolParserFactory.createArrayParser(ChapterItem.class).parse(reader);
		result.imgUrl = reader.readString();
		result.linkUrl = reader.readString();
		result.Money = reader.readInt();
		result.GiftMoney = reader.readInt();
		result.Need = reader.readInt();
	}

}
