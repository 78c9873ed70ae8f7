/*
 * Base for responses that parse their own bytes. Subclasses pass the raw data up to BaseResponse
 * and use these two helpers to get single or array parsers from ProtocolParserFactory by class.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public abstract class BaseNdDataNew extends ProtocolData.BaseResponse {

	public BaseNdDataNew(byte[] data) {
		super(data);
	}

	protected <T> ProtocolParser<T> getParser(Class<T> c) {
		return ProtocolParserFactory.createParser(c);
	}

	protected <T> ProtocolArrayParser<T> getArrayParser(Class<T> c) {
		return ProtocolParserFactory.createArrayParser(c);
	}
}
