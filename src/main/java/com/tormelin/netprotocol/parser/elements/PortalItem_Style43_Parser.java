package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style43;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style43_Parser implements ProtocolParser<PortalItem_Style43> {

	@Override
	public PortalItem_Style43 parse(NetReader reader) {
		PortalItem_Style43 result = ProtocolData.getInstance().new PortalItem_Style43();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style43 result) {
		result.href = reader.readString();
		result.content = reader.readString();
		result.contentHref = reader.readString();
		result.isVip = reader.readInt();
		result.left = reader.readString();
		result.leftIcon = reader.readString();
		result.rightIcon = reader.readString();
	}
}
