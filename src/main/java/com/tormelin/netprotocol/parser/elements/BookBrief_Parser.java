package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BookBrief;
import com.tormelin.netprotocol.ProtocolData.BookBriefItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class BookBrief_Parser implements ProtocolParser<BookBrief> {

	@Override
	public BookBrief parse(NetReader reader) {
		BookBrief result = ProtocolData.getInstance().new BookBrief();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, BookBrief result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.author = reader.readString();
		result.cover = reader.readString();
		result.desc = reader.readString();
		result.url = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(BookBriefItem.class).parse(reader);
	}
}
