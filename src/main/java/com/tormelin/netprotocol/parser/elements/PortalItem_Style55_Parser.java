package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style55;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style55_Parser implements ProtocolParser<PortalItem_Style55> {

	@Override
	public PortalItem_Style55 parse(NetReader reader) {
		PortalItem_Style55 result = ProtocolData.getInstance().new PortalItem_Style55();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style55 result) {
		result.href = reader.readString();
		result.btnLink = reader.readString();
		result.btnText = reader.readString();
		result.headImgUrl = reader.readString();
		result.isVip = reader.readByte() == 1;
		result.subTitle = reader.readString();
		result.userName = reader.readString();
	}
}
