package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style19;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style19_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style19_Parser implements ProtocolParser<PortalItem_Style19> {

	@Override
	public PortalItem_Style19 parse(NetReader reader) {
		PortalItem_Style19 result = ProtocolData.getInstance().new PortalItem_Style19();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style19 result) {
		result.href = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(PortalItem_Style19_Child.class).parse(reader);
	}
}
