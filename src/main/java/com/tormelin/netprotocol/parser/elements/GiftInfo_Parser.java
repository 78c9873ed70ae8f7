package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.GiftInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class GiftInfo_Parser implements ProtocolParser<GiftInfo> {

	@Override
	public GiftInfo parse(NetReader reader) {
		GiftInfo result = ProtocolData.getInstance().new GiftInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, GiftInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.message = reader.readString();
		result.button = reader.readString();
		result.link = reader.readString();
		result.code = reader.readString();
		result.color = reader.readString();
		result.remark = reader.readString();
	}
}
