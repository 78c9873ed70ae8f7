package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style47;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style47_Parser implements ProtocolParser<PortalItem_Style47> {

	@Override
	public PortalItem_Style47 parse(NetReader reader) {
		PortalItem_Style47 result = ProtocolData.getInstance().new PortalItem_Style47();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style47 result) {
		result.href = reader.readString();
		result.imgUrl = reader.readString();
		result.title = reader.readString();
		result.total = reader.readString();
	}
}
