package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.FeedInfo;
import com.tormelin.netprotocol.ProtocolData.FeedItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class FeedInfo_Parser implements ProtocolParser<FeedInfo> {

	@Override
	public FeedInfo parse(NetReader reader) {
		FeedInfo result = ProtocolData.getInstance().new FeedInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, FeedInfo result) {
		result.href = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(FeedItem.class).parse(reader);
	}
}
