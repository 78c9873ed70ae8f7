/*
 * Fills a Response_601 with a flag read by readBool and then the ver string.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_601_Parser extends ResponseParser<ProtocolData.Response_601> {
	@Override
	public void parseResponse(NetReader netReader, ProtocolData.Response_601 rData) {
		// readBool yields a number here; only exactly 1 becomes true, and any other value becomes
		// false.
		rData.isAppstore = netReader.readBool()==1?true:false;
		rData.ver = netReader.readString();
	}
}
