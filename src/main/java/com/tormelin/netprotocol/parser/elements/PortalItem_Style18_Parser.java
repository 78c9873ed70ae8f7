package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style18;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style18_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style18_Parser implements ProtocolParser<PortalItem_Style18> {

	@Override
	public PortalItem_Style18 parse(NetReader reader) {
		PortalItem_Style18 result = ProtocolData.getInstance().new PortalItem_Style18();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style18 result) {
		result.href = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(PortalItem_Style18_Child.class).parse(reader);
		result.num = reader.readInt();
	}
}
