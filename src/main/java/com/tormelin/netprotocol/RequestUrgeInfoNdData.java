package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

/**
 * The server's reply to a request to hasten a book's update (action 7002).
 */
public class RequestUrgeInfoNdData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public RequestUrgeInfoNdData(byte[] data) {
		super(data);
	}

	@Override
	protected void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		reader.check();
		resultState = reader.getResult();
		errMsg = reader.getErrorMsg();
	}
}
