package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_BaseStyle_Parser implements ProtocolParser<PortalItem_BaseStyle> {

	@Override
	public PortalItem_BaseStyle parse(NetReader reader) {
		PortalItem_BaseStyle result = new ProtocolData.PortalItem_BaseStyle();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_BaseStyle result) {
		result.href = reader.readString();
	}
}
