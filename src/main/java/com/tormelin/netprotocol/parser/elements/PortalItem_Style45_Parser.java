package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style45;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style45_Parser implements ProtocolParser<PortalItem_Style45> {

	@Override
	public PortalItem_Style45 parse(NetReader reader) {
		PortalItem_Style45 result = ProtocolData.getInstance().new PortalItem_Style45();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style45 result) {
		result.href = reader.readString();
		result.img = reader.readString();
		result.introduce = reader.readString();
		result.title = reader.readString();
	}
}
