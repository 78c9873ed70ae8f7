package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style48;
import com.tormelin.netprotocol.ProtocolData.UserBasicInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style48_Parser implements ProtocolParser<PortalItem_Style48> {

	@Override
	public PortalItem_Style48 parse(NetReader reader) {
		PortalItem_Style48 result = ProtocolData.getInstance().new PortalItem_Style48();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style48 result) {
		result.href = reader.readString();
		result.imgList = ProtocolParserFactory.createArrayParser(UserBasicInfo.class).parse(reader);
		result.rightText = reader.readString();
	}
}
