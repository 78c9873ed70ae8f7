package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ChapterExtra;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ChapterExtra_Parser implements ProtocolParser<ChapterExtra> {

	@Override
	public ChapterExtra parse(NetReader reader) {
		ChapterExtra result = new ProtocolData.ChapterExtra();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ChapterExtra result) {
		result.href = reader.readString();
		result.chapterId = reader.readString();
		result.chapterName = reader.readString();
		result.url = reader.readString();
		result.md5 = reader.readString();
		result.bookId = reader.readString();
		result.bookName = reader.readString();
		result.author = reader.readString();
		result.cover = reader.readString();
		result.wordCount = reader.readInt();
		result.intro = reader.readString();
		result.category = reader.readString();
		result.status = reader.readString();
		result.index = reader.readInt();
		result.total = reader.readInt();
		result.updateTime = reader.readString();
		result.tag = reader.readString();
		result.price = reader.readInt();
		result.discount = reader.readInt();
		result.score = reader.readInt();
		result.fileUrl = reader.readString();
		result.remark = reader.readString();
		result.level = reader.readInt();
		result.extra = reader.readString();
	}
}
