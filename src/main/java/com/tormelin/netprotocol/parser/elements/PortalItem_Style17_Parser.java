package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style17;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style17_Parser implements ProtocolParser<PortalItem_Style17> {

	@Override
	public PortalItem_Style17 parse(NetReader reader) {
		PortalItem_Style17 result = ProtocolData.getInstance().new PortalItem_Style17();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style17 result) {
		result.href = reader.readString();
		result.chapterID = reader.readString();
	}
}
