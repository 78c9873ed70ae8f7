package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style13;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style13_Parser implements ProtocolParser<PortalItem_Style13> {

	@Override
	public PortalItem_Style13 parse(NetReader reader) {
		PortalItem_Style13 result = ProtocolData.getInstance().new PortalItem_Style13();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style13 result) {
		result.href = reader.readString();
		result.animateOneScreenTimer = reader.readInt();
		result.animateTimer = reader.readInt();
		result.animateType = reader.readInt();
		result.left = reader.readString();
		result.leftIcon = reader.readString();
		result.rightHref = reader.readString();
	}
}
