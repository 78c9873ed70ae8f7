package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style2;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style2_Parser implements ProtocolParser<PortalItem_Style2> {

	@Override
	public PortalItem_Style2 parse(NetReader reader) {
		PortalItem_Style2 result = ProtocolData.getInstance().new PortalItem_Style2();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style2 result) {
		result.href = reader.readString();
		result.img = reader.readString();
		result.maskImg = reader.readString();
		result.title = reader.readString();
	}
}
