package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style19_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style19_Child_Parser implements ProtocolParser<PortalItem_Style19_Child> {

	@Override
	public PortalItem_Style19_Child parse(NetReader reader) {
		PortalItem_Style19_Child result = ProtocolData.getInstance().new PortalItem_Style19_Child();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style19_Child result) {
		result.href = reader.readString();
		result.actionUrl = reader.readString();
		result.newCount = reader.readInt();
		result.tips = reader.readString();
		result.type = reader.readInt();
	}
}
