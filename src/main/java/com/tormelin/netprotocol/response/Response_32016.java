/*
 * Holds a coin count and a URL string. Both are filled by the factory parser for Response_32016
 * when parseData runs it over a NetReader built from the bytes.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.netreader.NetReader;

public class Response_32016 extends BaseNdDataNew {

	public Response_32016(byte[] data) {
		super(data);
	}

	public int coin;
	public String ndactionUrl;

	@Override
	public void parseData(byte[] data) {
		NetReader netReader = new NetReader(data);
		getParser(Response_32016.class).parse(netReader, this);
	}
}
