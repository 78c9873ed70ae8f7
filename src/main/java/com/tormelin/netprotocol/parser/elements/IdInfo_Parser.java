package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.IdInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class IdInfo_Parser implements ProtocolParser<IdInfo> {

	@Override
	public IdInfo parse(NetReader reader) {
		IdInfo result = ProtocolData.getInstance().new IdInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, IdInfo result) {
		result.label = reader.readString();
		result.HeadImg = reader.readString();
	}
}
