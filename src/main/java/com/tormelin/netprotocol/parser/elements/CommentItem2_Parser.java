package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.CommentItem2;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class CommentItem2_Parser implements ProtocolParser<CommentItem2> {

	@Override
	public CommentItem2 parse(NetReader reader) {
		CommentItem2 result = ProtocolData.getInstance().new CommentItem2();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, CommentItem2 result) {
		result.id = reader.readString();
		result.name = reader.readString();
		result.avatar = reader.readString();
		result.nick = reader.readString();
		result.level = reader.readInt();
		result.noticeAction = reader.readString();
		// noticeText is built on the client from the fields above
		result.content = reader.readString();
	}
}
