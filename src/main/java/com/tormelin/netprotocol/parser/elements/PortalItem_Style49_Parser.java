package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style49;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style49_Parser implements ProtocolParser<PortalItem_Style49> {

	@Override
	public PortalItem_Style49 parse(NetReader reader) {
		PortalItem_Style49 result = ProtocolData.getInstance().new PortalItem_Style49();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style49 result) {
		result.href = reader.readString();
		result.content = reader.readString();
		result.contentUrl = reader.readString();
		result.subContent = reader.readString();
		result.title = reader.readString();
		result.titleUrl = reader.readString();
	}
}
