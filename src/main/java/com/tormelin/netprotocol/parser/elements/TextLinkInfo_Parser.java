package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.TextLinkInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class TextLinkInfo_Parser implements ProtocolParser<TextLinkInfo> {

	@Override
	public TextLinkInfo parse(NetReader reader) {
		TextLinkInfo result = ProtocolData.getInstance().new TextLinkInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, TextLinkInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
		result.icon = reader.readString();
		result.desc = reader.readString();
		result.extra = reader.readString();
	}
}
