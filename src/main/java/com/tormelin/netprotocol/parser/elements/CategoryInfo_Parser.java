package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.CategoryInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class CategoryInfo_Parser implements ProtocolParser<CategoryInfo> {

	@Override
	public CategoryInfo parse(NetReader reader) {
		CategoryInfo result = ProtocolData.getInstance().new CategoryInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, CategoryInfo result) {
		result.href = reader.readString();
		result.name = reader.readString();
		result.icon = reader.readString();
		result.url = reader.readString();
		result.desc = reader.readString();
		result.tag = reader.readString();
		result.color = reader.readString();
		result.extra = reader.readString();
		result.id = reader.readInt();
		result.count = reader.readInt();
		result.type = reader.readInt();
		result.sort = reader.readInt();
	}
}
