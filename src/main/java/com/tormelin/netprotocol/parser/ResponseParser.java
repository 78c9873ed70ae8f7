package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Parser of a whole reply: checks the header, opens the body record when the reply holds one and
 * hands it to parseResponse. The result state and message are taken from the header on every path.
 */
public abstract class ResponseParser<T extends BaseNdData> implements ProtocolParser<T> {

	/**
	 * A response is built from its own bytes by its constructor, so there is nothing to create here.
	 */
	@Override
	public T parse(NetReader reader) {
		return null;
	}

	@Override
	public void parse(NetReader reader, T result) {
		// as BuyResponse reads it: the body of a 10011 (balance too low) carries the money and the need
		if ((reader.check() || reader.getResult() == 10011) && reader.readInt() > 0) {
			reader.recordBegin();
			parseResponse(reader, result);
			reader.recordEnd();
		}
		result.resultState = reader.getResult();
		result.errMsg = reader.getErrorMsg();
	}

	public abstract void parseResponse(NetReader reader, T result);
}
