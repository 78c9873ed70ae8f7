/*
 * Fills a Response_32001 with three Advertise arrays and three integers placed between them. One
 * array parser from the factory is created once and reused for adList, bottomAdList and
 * chapterEndList.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Advertise;
import com.tormelin.netprotocol.ProtocolData.Response_32001;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_32001_Parser extends ResponseParser<Response_32001> {

	@Override
	public void parseResponse(NetReader reader, Response_32001 result) {
		ProtocolArrayParser<Advertise> arrayParser = ProtocolParserFactory.createArrayParser(Advertise.class);
		result.adList = arrayParser.parse(reader);
		// The three integers sit between the first and second arrays, so they must be read at
		// exactly this point.
		result.showType = reader.readInt();
		result.notShowNums = reader.readInt();
		result.adPosType = reader.readInt();
		result.bottomAdList = arrayParser.parse(reader);
		result.chapterEndList = arrayParser.parse(reader);
	}
}
