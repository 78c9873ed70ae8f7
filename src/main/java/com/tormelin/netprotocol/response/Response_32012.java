/*
 * Parses a coin count directly. Once the reader's check passes, a positive flag means one recorded
 * int follows. The result state and error message are copied from the reader whether or not
 * anything was read.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.netreader.NetReader;

public class Response_32012 extends BaseNdDataNew {

	private static final long serialVersionUID = 1L;

	public Response_32012(byte[] data) {
		super(data);
	}

	public int coin;

	@Override
	public void parseData(byte[] data) {
		NetReader reader = new NetReader(data);

		if (reader.check()) {
			int hasResult = reader.readInt();
			if (hasResult > 0) {
				reader.recordBegin();
				coin = reader.readInt();
				reader.recordEnd();
			}
		}
		
		resultState = reader.getResult();
		errMsg = reader.getErrorMsg();
	}

}
