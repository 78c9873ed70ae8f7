package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.SectionItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class SectionItem_Parser implements ProtocolParser<SectionItem> {

	@Override
	public SectionItem parse(NetReader reader) {
		SectionItem result = ProtocolData.getInstance().new SectionItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, SectionItem result) {
		result.url = reader.readString();
		result.count = reader.readInt();
		result.name = reader.readString();
	}
}
