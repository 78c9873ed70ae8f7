package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_40046_SignItem;
import com.tormelin.netprotocol.ProtocolData.SignInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class SignInfo_Parser implements ProtocolParser<SignInfo> {

	@Override
	public SignInfo parse(NetReader reader) {
		SignInfo result = ProtocolData.getInstance().new SignInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, SignInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.desc = reader.readString();
		result.url = reader.readString();
		result.icon = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(Response_40046_SignItem.class).parse(reader);
		result.button = reader.readString();
	}
}
