package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style52;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style52_Parser implements ProtocolParser<PortalItem_Style52> {

	@Override
	public PortalItem_Style52 parse(NetReader reader) {
		PortalItem_Style52 result = ProtocolData.getInstance().new PortalItem_Style52();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style52 result) {
		result.href = reader.readString();
		result.imgUrl = reader.readString();
		result.playTotal = reader.readString();
		result.title = reader.readString();
	}
}
