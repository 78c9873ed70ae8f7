package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ChapterRef;
import com.tormelin.netprotocol.ProtocolData.LabelPair;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class ChapterRef_Parser implements ProtocolParser<ChapterRef> {

	@Override
	public ChapterRef parse(NetReader reader) {
		ChapterRef result = ProtocolData.getInstance().new ChapterRef();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ChapterRef result) {
		result.title = reader.readString();
		result.type = reader.readInt();
		result.items = ProtocolParserFactory.createArrayParser(LabelPair.class).parse(reader);
	}
}
