/*
 * Holds one remaining-duration value as a long. It is filled by the factory parser for
 * Response_32017, which parseData runs on a NetReader over the bytes.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.netreader.NetReader;

public class Response_32017 extends BaseNdDataNew {

	private static final long serialVersionUID = 1L;
	
	public long remainTime;// 剩余时长
	
	public Response_32017(byte[] data) {
		super(data);
	}

	@Override
	public void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		getParser(Response_32017.class).parse(reader, this);
	}

}
