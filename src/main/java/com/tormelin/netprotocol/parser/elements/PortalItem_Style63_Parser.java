package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style63;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style63_Item;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style63_Parser implements ProtocolParser<PortalItem_Style63> {

	@Override
	public PortalItem_Style63 parse(NetReader reader) {
		PortalItem_Style63 result = ProtocolData.getInstance().new PortalItem_Style63();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style63 result) {
		result.href = reader.readString();
		result.iconUrl = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(PortalItem_Style63_Item.class).parse(reader);
	}
}
