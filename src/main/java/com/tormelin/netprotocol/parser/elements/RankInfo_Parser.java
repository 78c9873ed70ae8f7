package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.RankInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class RankInfo_Parser implements ProtocolParser<RankInfo> {

	@Override
	public RankInfo parse(NetReader reader) {
		RankInfo result = ProtocolData.getInstance().new RankInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, RankInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.subtitle = reader.readString();
		result.icon = reader.readString();
		result.url = reader.readString();
		result.desc = reader.readString();
		result.author = reader.readString();
		result.cover = reader.readString();
		result.tag = reader.readString();
		result.extra = reader.readString();
		result.rank = reader.readInt();
		result.count = reader.readInt();
		result.remark = reader.readString();
	}
}
