package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.DetailInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class DetailInfo_Parser implements ProtocolParser<DetailInfo> {

	@Override
	public DetailInfo parse(NetReader reader) {
		DetailInfo result = ProtocolData.getInstance().new DetailInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, DetailInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.subtitle = reader.readString();
		result.icon = reader.readString();
		result.type = reader.readInt();
		result.desc = reader.readString();
		result.url = reader.readString();
		result.extra = reader.readString();
		result.count = reader.readInt();
		result.author = reader.readString();
		result.cover = reader.readString();
		result.tag = reader.readString();
		result.status = reader.readInt();
	}
}
