package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BookInfo;
import com.tormelin.netprotocol.ProtocolData.ChapterExtra;
import com.tormelin.netprotocol.ProtocolData.ControlInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class BookInfo_Parser implements ProtocolParser<BookInfo> {

	@Override
	public BookInfo parse(NetReader reader) {
		BookInfo result = new ProtocolData.BookInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, BookInfo result) {
		result.href = reader.readString();
		result.shareUrl = reader.readString();
		result.format = reader.readString();
		result.score = reader.readInt();
		result.readCount = reader.readInt();
		result.favCount = reader.readInt();
		result.language = reader.readString();
		result.bookId = reader.readString();
		result.title = reader.readString();
		result.author = reader.readString();
		result.authorId = reader.readString();
		result.cover = reader.readString();
		result.coverUrl = reader.readString();
		result.coverThumb = reader.readString();
		result.intro = reader.readString();
		result.status = reader.readInt();
		result.category = reader.readString();
		result.publisher = reader.readString();
		result.publishDate = reader.readString();
		result.freeChapters = reader.readInt();
		result.chapterCount = reader.readInt();
		result.isbn = reader.readString();
		result.serial = reader.readString();
		result.totalChapters = reader.readInt();
		result.wordCount = reader.readInt();
		result.size = reader.readInt();
		result.chapters = ProtocolParserFactory.createArrayParser(ChapterExtra.class).parse(reader);
		result.lastChapter = reader.readString();
		result.lastUpdate = reader.readString();
		result.rating = reader.readInt();
		result.url = reader.readString();
		result.tag = reader.readString();
		result.controls = ProtocolParserFactory.createArrayParser(ControlInfo.class).parse(reader);
	}
}
