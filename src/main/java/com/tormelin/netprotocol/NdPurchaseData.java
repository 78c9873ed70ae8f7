package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

/**
 * The server's reply to a purchase: where the bought content is downloaded from.
 */
public class NdPurchaseData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public String downloadUrl;

	public NdPurchaseData(byte[] data) {
		super(data);
	}

	@Override
	protected void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		if (reader.check() && reader.readInt() > 0) {
			reader.recordBegin();
			downloadUrl = reader.readString();
			reader.recordEnd();
		}
		resultState = reader.getResult();
		errMsg = reader.getErrorMsg();
	}
}
