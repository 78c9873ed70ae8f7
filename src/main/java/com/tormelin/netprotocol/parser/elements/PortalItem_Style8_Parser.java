package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style8;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style8_Parser implements ProtocolParser<PortalItem_Style8> {

	@Override
	public PortalItem_Style8 parse(NetReader reader) {
		PortalItem_Style8 result = ProtocolData.getInstance().new PortalItem_Style8();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style8 result) {
		result.href = reader.readString();
		result.bookOtherInfo = reader.readString();
		result.collectAction = reader.readString();
		result.eggNum = reader.readString();
		result.flowerNum = reader.readString();
		result.hasCollect = reader.readInt();
		result.hasEgg = reader.readString();
		result.hasFlower = reader.readString();
		result.img = reader.readString();
		result.maskImg = reader.readString();
		result.oldPandaResType = reader.readString();
		result.priceIcon = reader.readString();
		result.resID = reader.readString();
		result.star = reader.readString();
		result.title = reader.readString();
		result.titleMessage = reader.readString();
	}
}
