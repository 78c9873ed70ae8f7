package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style62_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style62_Child_Parser implements ProtocolParser<PortalItem_Style62_Child> {

	@Override
	public PortalItem_Style62_Child parse(NetReader reader) {
		PortalItem_Style62_Child result = ProtocolData.getInstance().new PortalItem_Style62_Child();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style62_Child result) {
		result.href = reader.readString();
		result.Href = reader.readString();
		result.Img = reader.readString();
	}
}
