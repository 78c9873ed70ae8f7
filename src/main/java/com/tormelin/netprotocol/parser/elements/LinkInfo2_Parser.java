package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.LinkInfo2;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class LinkInfo2_Parser implements ProtocolParser<LinkInfo2> {

	@Override
	public LinkInfo2 parse(NetReader reader) {
		LinkInfo2 result = ProtocolData.getInstance().new LinkInfo2();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, LinkInfo2 result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
		result.image = reader.readString();
		result.desc = reader.readString();
	}
}
