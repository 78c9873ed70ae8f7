package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style62;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style62_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style62_Parser implements ProtocolParser<PortalItem_Style62> {

	@Override
	public PortalItem_Style62 parse(NetReader reader) {
		PortalItem_Style62 result = ProtocolData.getInstance().new PortalItem_Style62();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style62 result) {
		result.href = reader.readString();
		result.Items = ProtocolParserFactory.createArrayParser(PortalItem_Style62_Child.class).parse(reader);
		result.Num = reader.readInt();
	}
}
