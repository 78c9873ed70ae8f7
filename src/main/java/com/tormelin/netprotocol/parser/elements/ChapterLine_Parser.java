package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ChapterLine;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ChapterLine_Parser implements ProtocolParser<ChapterLine> {

	@Override
	public ChapterLine parse(NetReader reader) {
		ChapterLine result = ProtocolData.getInstance().new ChapterLine();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ChapterLine result) {
		result.text = reader.readString();
	}
}
