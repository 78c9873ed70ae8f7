package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style3;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style3_Parser implements ProtocolParser<PortalItem_Style3> {

	@Override
	public PortalItem_Style3 parse(NetReader reader) {
		PortalItem_Style3 result = ProtocolData.getInstance().new PortalItem_Style3();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style3 result) {
		result.href = reader.readString();
		result.author = reader.readString();
		result.cName = reader.readString();
		result.hasSort = reader.readString();
		result.img = reader.readString();
		result.introduce = reader.readString();
		result.left = reader.readString();
		result.leftIcon = reader.readString();
		result.right = reader.readString();
		result.rightAction = reader.readString();
		result.rightHref = reader.readString();
		result.rightInfo = reader.readString();
		result.star = reader.readString();
		result.styleType = reader.readInt();
	}
}
