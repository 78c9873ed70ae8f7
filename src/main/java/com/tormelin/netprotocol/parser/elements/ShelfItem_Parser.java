package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ShelfItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ShelfItem_Parser implements ProtocolParser<ShelfItem> {

	@Override
	public ShelfItem parse(NetReader reader) {
		ShelfItem result = new ProtocolData.ShelfItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ShelfItem result) {
		result.name = reader.readString();
		result.url = reader.readString();
		result.count = reader.readInt();
	}
}
