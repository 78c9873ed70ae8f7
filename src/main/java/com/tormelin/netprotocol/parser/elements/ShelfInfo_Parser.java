package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ShelfInfo;
import com.tormelin.netprotocol.ProtocolData.ShelfItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class ShelfInfo_Parser implements ProtocolParser<ShelfInfo> {

	@Override
	public ShelfInfo parse(NetReader reader) {
		ShelfInfo result = ProtocolData.getInstance().new ShelfInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ShelfInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
		result.count = reader.readInt();
		result.items = ProtocolParserFactory.createArrayParser(ShelfItem.class).parse(reader);
	}
}
