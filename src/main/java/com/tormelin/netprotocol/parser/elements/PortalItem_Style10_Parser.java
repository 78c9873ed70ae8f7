package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style10_Parser implements ProtocolParser<PortalItem_Style10> {

	@Override
	public PortalItem_Style10 parse(NetReader reader) {
		PortalItem_Style10 result = ProtocolData.getInstance().new PortalItem_Style10();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style10 result) {
		result.href = reader.readString();
		result.extInfo = reader.readString();
		result.heroAreaType = reader.readInt();
		result.heroLevelImg = reader.readString();
		result.heroStar = reader.readInt();
		result.img = reader.readString();
		result.isVip = reader.readInt();
		result.rightInfo = reader.readString();
		result.statInfo = reader.readString();
		result.userAccount = reader.readString();
		result.userNameHref = reader.readString();
	}
}
