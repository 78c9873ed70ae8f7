package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style56;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style56_Parser implements ProtocolParser<PortalItem_Style56> {

	@Override
	public PortalItem_Style56 parse(NetReader reader) {
		PortalItem_Style56 result = ProtocolData.getInstance().new PortalItem_Style56();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style56 result) {
		result.href = reader.readString();
		result.icon = reader.readString();
		result.subTitle = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
	}
}
