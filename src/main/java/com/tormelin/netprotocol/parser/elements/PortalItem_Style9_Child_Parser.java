package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style9_Child_Parser implements ProtocolParser<PortalItem_Style9_Child> {

	@Override
	public PortalItem_Style9_Child parse(NetReader reader) {
		PortalItem_Style9_Child result = new ProtocolData.PortalItem_Style9_Child();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style9_Child result) {
		result.href = reader.readString();
		result.bookHref = reader.readString();
		result.commentID = reader.readString();
		result.commentTitle = reader.readString();
		result.content = reader.readString();
		result.hasUpVote = reader.readInt();
		result.iD = reader.readInt64();
		result.img = reader.readString();
		result.imgType = reader.readString();
		result.isClub = reader.readString();
		result.isCommentDetail = reader.readInt();
		result.isUp = reader.readString();
		result.maxRows = reader.readInt();
		result.msgCount = reader.readString();
		result.replyHref = reader.readString();
		result.rewardCoin = reader.readString();
		result.rightInfo = reader.readString();
		result.score = reader.readInt();
		result.statInfo = reader.readString();
		result.subTitle = reader.readString();
		result.upCount = reader.readString();
		result.userName = reader.readString();
		result.userNameHref = reader.readString();
	}
}
