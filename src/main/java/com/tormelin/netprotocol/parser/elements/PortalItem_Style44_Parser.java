package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style44;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style44_Parser implements ProtocolParser<PortalItem_Style44> {

	@Override
	public PortalItem_Style44 parse(NetReader reader) {
		PortalItem_Style44 result = ProtocolData.getInstance().new PortalItem_Style44();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style44 result) {
		result.href = reader.readString();
		result.tagLink = reader.readString();
		result.tagName = reader.readString();
	}
}
