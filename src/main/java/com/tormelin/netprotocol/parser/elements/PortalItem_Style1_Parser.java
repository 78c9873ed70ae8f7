package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style1;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style1_Parser implements ProtocolParser<PortalItem_Style1> {

	@Override
	public PortalItem_Style1 parse(NetReader reader) {
		PortalItem_Style1 result = ProtocolData.getInstance().new PortalItem_Style1();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style1 result) {
		result.href = reader.readString();
		result.canNotChange = reader.readInt();
		result.gdsId = reader.readString();
		result.gdsType = reader.readInt();
		result.img = reader.readString();
		result.refresh = reader.readString();
		result.timer = reader.readInt();
		result.title = reader.readString();
	}
}
