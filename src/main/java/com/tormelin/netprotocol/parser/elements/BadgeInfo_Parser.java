package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BadgeInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class BadgeInfo_Parser implements ProtocolParser<BadgeInfo> {

	@Override
	public BadgeInfo parse(NetReader reader) {
		BadgeInfo result = ProtocolData.getInstance().new BadgeInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, BadgeInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.icon = reader.readString();
		result.url = reader.readString();
		result.desc = reader.readString();
		result.count = reader.readInt();
		result.color = reader.readString();
		result.extra = reader.readString();
		result.type = reader.readInt();
		result.visible = reader.readByte() == 1;
		result.level = reader.readInt();
	}
}
