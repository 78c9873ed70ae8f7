package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style16_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style16_Child_Parser implements ProtocolParser<PortalItem_Style16_Child> {

	@Override
	public PortalItem_Style16_Child parse(NetReader reader) {
		PortalItem_Style16_Child result = new ProtocolData.PortalItem_Style16_Child();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style16_Child result) {
		result.href = reader.readString();
		result.title = reader.readString();
	}
}
