package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.CommentGroup;
import com.tormelin.netprotocol.ProtocolData.CommentItem2;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class CommentGroup_Parser implements ProtocolParser<CommentGroup> {

	@Override
	public CommentGroup parse(NetReader reader) {
		CommentGroup result = ProtocolData.getInstance().new CommentGroup();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, CommentGroup result) {
		result.title = reader.readString();
		result.desc = reader.readString();
		result.tag = reader.readString();
		result.extra = reader.readString();
		result.footer = reader.readString();
		result.cover = reader.readString();
		result.author = reader.readString();
		result.id = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(CommentItem2.class).parse(reader);
	}
}
