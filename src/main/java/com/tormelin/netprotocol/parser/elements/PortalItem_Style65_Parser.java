package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Advertise;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style65;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style65_Parser implements ProtocolParser<PortalItem_Style65> {

	@Override
	public PortalItem_Style65 parse(NetReader reader) {
		PortalItem_Style65 result = ProtocolData.getInstance().new PortalItem_Style65();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style65 result) {
		result.href = reader.readString();
		result.gdsIds = ProtocolParserFactory.createArrayParser(Advertise.class).parse(reader);
	}
}
