package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style54;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style54_Parser implements ProtocolParser<PortalItem_Style54> {

	@Override
	public PortalItem_Style54 parse(NetReader reader) {
		PortalItem_Style54 result = ProtocolData.getInstance().new PortalItem_Style54();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style54 result) {
		result.href = reader.readString();
		result.title = reader.readString();
	}
}
