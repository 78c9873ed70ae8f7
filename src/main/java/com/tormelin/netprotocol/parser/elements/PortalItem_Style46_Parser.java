package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style46;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style46_Parser implements ProtocolParser<PortalItem_Style46> {

	@Override
	public PortalItem_Style46 parse(NetReader reader) {
		PortalItem_Style46 result = ProtocolData.getInstance().new PortalItem_Style46();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style46 result) {
		result.href = reader.readString();
		result.leftImg = reader.readString();
		result.rightImg = reader.readString();
		result.subTitle = reader.readString();
		result.title = reader.readString();
	}
}
