package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ChapterDetail;
import com.tormelin.netprotocol.ProtocolData.ChapterRef;
import com.tormelin.netprotocol.ProtocolData.LabelPair;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class ChapterDetail_Parser implements ProtocolParser<ChapterDetail> {

	@Override
	public ChapterDetail parse(NetReader reader) {
		ChapterDetail result = ProtocolData.getInstance().new ChapterDetail();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ChapterDetail result) {
		result.href = reader.readString();
		result.labels = ProtocolParserFactory.createArrayParser(LabelPair.class).parse(reader);
		result.chapterRefs = ProtocolParserFactory.createArrayParser(ChapterRef.class).parse(reader);
		result.title = reader.readString();
	}
}
