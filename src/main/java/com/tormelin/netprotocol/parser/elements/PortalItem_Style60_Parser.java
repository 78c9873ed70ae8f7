package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style60;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style60_Parser implements ProtocolParser<PortalItem_Style60> {

	@Override
	public PortalItem_Style60 parse(NetReader reader) {
		PortalItem_Style60 result = ProtocolData.getInstance().new PortalItem_Style60();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style60 result) {
		result.href = reader.readString();
		result.BookName = reader.readString();
		result.ImgSrc = reader.readString();
		result.Introduction = reader.readString();
	}
}
