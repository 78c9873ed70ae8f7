package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style50_Child;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style57_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style57_Child_Parser implements ProtocolParser<PortalItem_Style57_Child> {

	@Override
	public PortalItem_Style57_Child parse(NetReader reader) {
		PortalItem_Style57_Child result = ProtocolData.getInstance().new PortalItem_Style57_Child();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style57_Child result) {
		result.href = reader.readString();
		result.channel = reader.readInt();
		result.child = ProtocolParserFactory.createArrayParser(PortalItem_Style50_Child.class).parse(reader);
		result.name = reader.readString();
	}
}
