package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BookBriefItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class BookBriefItem_Parser implements ProtocolParser<BookBriefItem> {

	@Override
	public BookBriefItem parse(NetReader reader) {
		BookBriefItem result = ProtocolData.getInstance().new BookBriefItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, BookBriefItem result) {
		result.chapterCount = reader.readInt();
		result.remark = reader.readString();
		result.bookName = reader.readString();
		result.bookId = reader.readInt64();
		result.author = reader.readString();
		result.score = reader.readFloat();
		result.cover = reader.readString();
		result.status = reader.readInt();
		result.price = reader.readFloat();
		result.updateTime = reader.readInt64();
		result.intro = reader.readString();
		result.wordCount = reader.readInt();
		result.readCount = reader.readInt();
		result.category = reader.readString();
		result.tag = reader.readString();
		result.url = reader.readString();
		result.lastChapter = reader.readString();
		result.lastChapterUrl = reader.readString();
		result.type = reader.readInt();
		result.shareUrl = reader.readString();
		result.icon = reader.readString();
		result.color = reader.readString();
		result.label = reader.readString();
		result.subtitle = reader.readString();
		result.extra = reader.readString();
		result.button = reader.readString();
		result.buttonUrl = reader.readString();
		result.desc = reader.readString();
	}
}
