package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style59;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style59_Tag;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style59_Parser implements ProtocolParser<PortalItem_Style59> {

	@Override
	public PortalItem_Style59 parse(NetReader reader) {
		PortalItem_Style59 result = ProtocolData.getInstance().new PortalItem_Style59();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style59 result) {
		result.href = reader.readString();
		result.BookName = reader.readString();
		result.BookType = reader.readInt();
		result.Cover = reader.readString();
		result.MskImg = reader.readString();
		result.Score = reader.readString();
		result.Tags = ProtocolParserFactory.createArrayParser(PortalItem_Style59_Tag.class).parse(reader);
	}
}
