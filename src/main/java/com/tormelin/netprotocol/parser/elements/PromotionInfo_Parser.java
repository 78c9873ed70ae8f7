package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PromotionInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PromotionInfo_Parser implements ProtocolParser<PromotionInfo> {

	@Override
	public PromotionInfo parse(NetReader reader) {
		PromotionInfo result = ProtocolData.getInstance().new PromotionInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PromotionInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.subtitle = reader.readString();
		result.icon = reader.readString();
		result.url = reader.readString();
		result.desc = reader.readString();
		result.tag = reader.readString();
		result.type = reader.readInt();
		result.extra = reader.readString();
		result.count = reader.readInt();
		result.button = reader.readString();
		result.buttonUrl = reader.readString();
		result.image = reader.readString();
		result.color = reader.readString();
		result.bgColor = reader.readString();
		result.remark = reader.readString();
		result.status = reader.readInt();
		result.price = reader.readInt();
		result.startTime = reader.readString();
		result.endTime = reader.readString();
		result.level = reader.readInt();
	}
}
