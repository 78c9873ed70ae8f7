/*
 * Fills a Response_32018 with an Advertise array from the factory's array parser. It then reads
 * one integer, intervalRowNum, straight after the array ends.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Advertise;
import com.tormelin.netprotocol.ProtocolData.Response_32018;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_32018_Parser extends ResponseParser<Response_32018> {

	@Override
	public void parseResponse(NetReader reader, Response_32018 result) {
		result.adList = ProtocolParserFactory.createArrayParser(Advertise.class).parse(reader);
		result.intervalRowNum = reader.readInt();
	}
}
