package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style42;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style42_Parser implements ProtocolParser<PortalItem_Style42> {

	@Override
	public PortalItem_Style42 parse(NetReader reader) {
		PortalItem_Style42 result = ProtocolData.getInstance().new PortalItem_Style42();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style42 result) {
		result.href = reader.readString();
		result.desc = reader.readString();
		result.icon = reader.readString();
		result.styleType = reader.readInt();
		result.tagColor = reader.readString();
		result.tagName = reader.readString();
	}
}
