/*
 * Fills a Response_20024 with an array of chapter items from the factory's array parser for
 * Response_20024_ChapterItem. It then reads a download count, two strings and three integers.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_20024;
import com.tormelin.netprotocol.ProtocolData.Response_20024_ChapterItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_20024_Parser extends ResponseParser<Response_20024> {

	@Override
	public void parseResponse(NetReader reader, Response_20024 result) {
		result.items = ProtocolParserFactory.createArrayParser(Response_20024_ChapterItem.class).parse(reader);
		// downloadCount is read straight after the array and before the two URLs, so unlike
		// Response_20022 and Response_20023, one integer here comes before the strings.
		result.downloadCount = reader.readInt();
		result.imgUrl = reader.readString();
		result.linkUrl = reader.readString();
		result.money = reader.readInt();
		result.giftMoney = reader.readInt();
		result.need = reader.readInt();
	}

}
