package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class MulityWMLInfo_Parser implements ProtocolParser<MulityWMLInfo> {

	@Override
	public MulityWMLInfo parse(NetReader reader) {
		MulityWMLInfo result = ProtocolData.getInstance().new MulityWMLInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, MulityWMLInfo result) {
		result.coin = reader.readInt();
		result.originCoin = reader.readInt();
		result.discount = reader.readString();
		result.name = reader.readString();
		result.autoID = reader.readString();
		result.value = reader.readString();
		result.href = reader.readString();
		result.isSelected = reader.readByte() == 1;
	}
}
