package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style16;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style16_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style16_Parser implements ProtocolParser<PortalItem_Style16> {

	@Override
	public PortalItem_Style16 parse(NetReader reader) {
		PortalItem_Style16 result = ProtocolData.getInstance().new PortalItem_Style16();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style16 result) {
		result.href = reader.readString();
		result.childList = ProtocolParserFactory.createArrayParser(PortalItem_Style16_Child.class).parse(reader);
		result.recordCount = reader.readInt();
	}
}
