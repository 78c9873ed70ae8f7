package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ActivityInfo2;
import com.tormelin.netprotocol.ProtocolData.ChapterItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class ActivityInfo2_Parser implements ProtocolParser<ActivityInfo2> {

	@Override
	public ActivityInfo2 parse(NetReader reader) {
		ActivityInfo2 result = ProtocolData.getInstance().new ActivityInfo2();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ActivityInfo2 result) {
		result.href = reader.readString();
		result.icon = reader.readString();
		result.title = reader.readString();
		result.type = reader.readInt();
		result.subtitle = reader.readString();
		result.desc = reader.readString();
		result.url = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(ChapterItem.class).parse(reader);
	}
}
