package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style53;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style53_Parser implements ProtocolParser<PortalItem_Style53> {

	@Override
	public PortalItem_Style53 parse(NetReader reader) {
		PortalItem_Style53 result = ProtocolData.getInstance().new PortalItem_Style53();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style53 result) {
		result.href = reader.readString();
		result.actionUrl = reader.readString();
		result.chapterNum = reader.readString();
		result.imgUrl = reader.readString();
		result.intro = reader.readString();
		result.playTotal = reader.readString();
		result.title = reader.readString();
	}
}
