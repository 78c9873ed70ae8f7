package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.CommentTag;
import com.tormelin.netprotocol.ProtocolData.PCommentEntity;
import com.tormelin.netprotocol.ProtocolData.SingleStringList;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PCommentEntity_Parser implements ProtocolParser<PCommentEntity> {

	@Override
	public PCommentEntity parse(NetReader reader) {
		PCommentEntity result = ProtocolData.getInstance().new PCommentEntity();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PCommentEntity result) {
		result.avatar = reader.readString();
		result.nickname = reader.readString();
		result.author = reader.readString();
		result.commentId = reader.readInt64();
		result.floor = reader.readInt();
		result.likeCount = reader.readInt();
		result.content = reader.readString();
		result.time = reader.readString();
		result.replyCount = reader.readInt();
		result.replies = ProtocolParserFactory.createArrayParser(CommentTag.class).parse(reader);
		// spanText is built on the client from the fields above
		result.IconList = ProtocolParserFactory.createArrayParser(SingleStringList.class).parse(reader);
		result.IsSecret = reader.readInt();
		result.IsVip = reader.readInt();
		result.content_ = reader.readString();
		result.dateTimeStr = reader.readString();
		result.hasUpVote = reader.readInt();
		result.headImgUrl = reader.readString();
		result.nick = reader.readString();
		result.pCommentId = reader.readInt();
		result.upCount = reader.readString();
	}
}
