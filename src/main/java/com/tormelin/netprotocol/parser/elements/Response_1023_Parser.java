package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_1023;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_1023_Parser extends ResponseParser<Response_1023> {

	@Override
	public void parseResponse(NetReader reader, Response_1023 result) {
		result.hasRealName = reader.readByte() == 1;
	}
}
