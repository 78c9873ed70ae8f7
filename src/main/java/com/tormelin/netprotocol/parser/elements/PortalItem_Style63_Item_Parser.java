package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style63_Item;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style63_Item_Parser implements ProtocolParser<PortalItem_Style63_Item> {

	@Override
	public PortalItem_Style63_Item parse(NetReader reader) {
		PortalItem_Style63_Item result = ProtocolData.getInstance().new PortalItem_Style63_Item();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style63_Item result) {
		result.link = reader.readString();
		result.title = reader.readString();
	}
}
