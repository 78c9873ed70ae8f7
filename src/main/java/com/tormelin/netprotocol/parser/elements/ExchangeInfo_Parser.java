package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ExchangeInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ExchangeInfo_Parser implements ProtocolParser<ExchangeInfo> {

	@Override
	public ExchangeInfo parse(NetReader reader) {
		ExchangeInfo result = ProtocolData.getInstance().new ExchangeInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ExchangeInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
	}
}
