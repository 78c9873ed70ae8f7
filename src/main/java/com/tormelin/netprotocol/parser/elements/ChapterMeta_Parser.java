package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ChapterMeta;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ChapterMeta_Parser implements ProtocolParser<ChapterMeta> {

	@Override
	public ChapterMeta parse(NetReader reader) {
		ChapterMeta result = new ProtocolData.ChapterMeta();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ChapterMeta result) {
		result.href = reader.readString();
		result.bookId = reader.readString();
		result.title = reader.readString();
		result.chapterId = reader.readString();
		result.chapterName = reader.readString();
		result.content = reader.readString();
		result.url = reader.readString();
		result.index = reader.readInt();
		result.size = reader.readInt();
		result.version = reader.readInt();
		result.extra = reader.readString();
	}
}
