/*
 * Fills a Response_32019 by reading one array of Advertise records from the stream into adList.
 * The array parser for that element type comes from ProtocolParserFactory.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_32019_Parser extends ResponseParser<ProtocolData.Response_32019> {

	public Response_32019_Parser() {
		super();
	}

	@Override
	public void parseResponse(NetReader netReader, ProtocolData.Response_32019 rData) {
		rData.adList = ProtocolParserFactory
				.createArrayParser(ProtocolData.Advertise.class).parse(netReader);
	}

}
