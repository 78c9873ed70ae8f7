package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BookDetailInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class BookDetailInfo_Parser implements ProtocolParser<BookDetailInfo> {

	@Override
	public BookDetailInfo parse(NetReader reader) {
		BookDetailInfo result = ProtocolData.getInstance().new BookDetailInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, BookDetailInfo result) {
		result.href = reader.readString();
		result.bookId = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
	}
}
