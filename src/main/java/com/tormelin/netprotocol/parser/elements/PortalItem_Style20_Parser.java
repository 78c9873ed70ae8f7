package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style20;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style20_Parser implements ProtocolParser<PortalItem_Style20> {

	@Override
	public PortalItem_Style20 parse(NetReader reader) {
		PortalItem_Style20 result = new ProtocolData.PortalItem_Style20();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style20 result) {
		result.href = reader.readString();
		result.animateOneScreenTimer = reader.readInt();
		result.animateTimer = reader.readInt();
		result.animateType = reader.readInt();
		result.content = reader.readString();
		result.contentHref = reader.readString();
		result.iD = reader.readInt64();
		result.left = reader.readString();
		result.leftHref = reader.readString();
		result.leftIcon = reader.readString();
		result.rightIcon = reader.readString();
	}
}
