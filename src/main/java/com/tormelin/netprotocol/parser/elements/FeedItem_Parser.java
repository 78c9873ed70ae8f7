package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.FeedItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class FeedItem_Parser implements ProtocolParser<FeedItem> {

	@Override
	public FeedItem parse(NetReader reader) {
		FeedItem result = ProtocolData.getInstance().new FeedItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, FeedItem result) {
		result.title = reader.readString();
		result.count = reader.readInt();
		result.type = reader.readInt();
		result.url = reader.readString();
	}
}
