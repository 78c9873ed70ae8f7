package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.CommentInfo;
import com.tormelin.netprotocol.ProtocolData.Response_111_JumpIcon;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class CommentInfo_Parser implements ProtocolParser<CommentInfo> {

	@Override
	public CommentInfo parse(NetReader reader) {
		CommentInfo result = ProtocolData.getInstance().new CommentInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, CommentInfo result) {
		result.href = reader.readString();
		result.userName = reader.readString();
		result.avatar = reader.readString();
		result.content = reader.readString();
		result.time = reader.readString();
		result.likeCount = reader.readInt();
		result.userId = reader.readString();
		result.level = reader.readString();
		result.url = reader.readString();
		result.tag = reader.readString();
		result.replyUrl = reader.readString();
		result.icons = ProtocolParserFactory.createArrayParser(Response_111_JumpIcon.class).parse(reader);
		result.extra = reader.readString();
		result.commentId = reader.readString();
	}
}
