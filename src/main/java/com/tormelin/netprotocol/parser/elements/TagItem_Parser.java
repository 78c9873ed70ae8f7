package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.TagItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class TagItem_Parser implements ProtocolParser<TagItem> {

	@Override
	public TagItem parse(NetReader reader) {
		TagItem result = ProtocolData.getInstance().new TagItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, TagItem result) {
		result.name = reader.readString();
		result.color = reader.readString();
		result.icon = reader.readString();
		result.tagAction = reader.readString();
		result.tagColor = reader.readString();
		result.tagName = reader.readString();
	}
}
