package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class BookGiftInfo_Parser implements ProtocolParser<BookGiftInfo> {

	@Override
	public BookGiftInfo parse(NetReader reader) {
		BookGiftInfo result = ProtocolData.getInstance().new BookGiftInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, BookGiftInfo result) {
		result.id = reader.readInt();
		result.type = reader.readInt();
		result.name = reader.readString();
		result.cover = reader.readString();
		result.author = reader.readString();
		result.url = reader.readString();
		result.desc = reader.readString();
		result.level = reader.readInt();
		result.chapterCount = reader.readInt();
		result.isFree = reader.readByte() == 1;
		result.isNew = reader.readByte() == 1;
		result.imgUrl = reader.readString();
		result.price = reader.readInt();
		result.count = reader.readInt();
		result.enabled = reader.readByte() == 1;
		result.action = reader.readString();
		result.extra = reader.readString();
		result.bigImgSrc = reader.readString();
		result.coin = reader.readInt();
		result.discount = reader.readInt();
		result.imgSrc = reader.readString();
		result.isHot = reader.readByte() == 1;
		result.leftCount = reader.readInt();
		result.msg = reader.readString();
	}
}
