/*
 * Fills a Response_32010 with an Advertise array, then a string, an integer, another string and a
 * 64-bit integer, read in that order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Advertise;
import com.tormelin.netprotocol.ProtocolData.Response_32010;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_32010_Parser extends ResponseParser<Response_32010> {

	@Override
	public void parseResponse(NetReader reader, Response_32010 result) {
		result.adIds = ProtocolParserFactory.createArrayParser(Advertise.class).parse(reader);
		result.chapterEndPic = reader.readString();
		result.rewardChapterNum = reader.readInt();
		result.chapterEndText = reader.readString();
		// adRewardTime is the only 64-bit value in this response, while rewardChapterNum before it
		// is a plain int.
		result.adRewardTime = reader.readInt64();
	}
}
