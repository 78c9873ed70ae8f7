package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PairInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PairInfo_Parser implements ProtocolParser<PairInfo> {

	@Override
	public PairInfo parse(NetReader reader) {
		PairInfo result = ProtocolData.getInstance().new PairInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PairInfo result) {
		result.href = reader.readString();
		result.name = reader.readString();
		result.value = reader.readString();
		result.title = reader.readString();
		result.icon = reader.readString();
		result.url = reader.readString();
		result.desc = reader.readString();
		result.extra = reader.readString();
		result.type = reader.readInt();
		result.leftText = reader.readString();
		result.rightText = reader.readString();
		result.leftUrl = reader.readString();
		result.rightUrl = reader.readString();
		result.color = reader.readString();
		result.leftCount = reader.readInt();
		result.rightCount = reader.readInt();
		result.tag = reader.readString();
		result.bgColor = reader.readString();
		result.button = reader.readString();
		result.remark = reader.readString();
	}
}
