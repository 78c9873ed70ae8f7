package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ActivityInfo;
import com.tormelin.netprotocol.ProtocolData.ChapterLine;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class ActivityInfo_Parser implements ProtocolParser<ActivityInfo> {

	@Override
	public ActivityInfo parse(NetReader reader) {
		ActivityInfo result = ProtocolData.getInstance().new ActivityInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ActivityInfo result) {
		result.href = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(ChapterLine.class).parse(reader);
		result.title = reader.readString();
		result.subtitle = reader.readString();
		result.icon = reader.readString();
		result.desc = reader.readString();
		result.url = reader.readString();
		result.tag = reader.readString();
		result.extra = reader.readString();
		result.type = reader.readInt();
		result.activityId = reader.readString();
		result.activityImg = reader.readString();
		result.activityShowType = reader.readInt();
		result.activityUrl = reader.readString();
	}
}
