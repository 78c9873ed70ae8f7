package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style59_Tag;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style59_Tag_Parser implements ProtocolParser<PortalItem_Style59_Tag> {

	@Override
	public PortalItem_Style59_Tag parse(NetReader reader) {
		PortalItem_Style59_Tag result = ProtocolData.getInstance().new PortalItem_Style59_Tag();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style59_Tag result) {
		result.Tag = reader.readString();
	}
}
