package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style64;
import com.tormelin.netprotocol.ProtocolData.Response_111_JumpIcon;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style64_Parser implements ProtocolParser<PortalItem_Style64> {

	@Override
	public PortalItem_Style64 parse(NetReader reader) {
		PortalItem_Style64 result = ProtocolData.getInstance().new PortalItem_Style64();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style64 result) {
		result.href = reader.readString();
		result.jumIcons = ProtocolParserFactory.createArrayParser(Response_111_JumpIcon.class).parse(reader);
		result.title = reader.readString();
	}
}
