package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style9_Parser implements ProtocolParser<PortalItem_Style9> {

	@Override
	public PortalItem_Style9 parse(NetReader reader) {
		PortalItem_Style9 result = new ProtocolData.PortalItem_Style9();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style9 result) {
		result.href = reader.readString();
		result.bookHref = reader.readString();
		result.chapterName = reader.readString();
		result.childList = ProtocolParserFactory.createArrayParser(PortalItem_Style9_Child.class).parse(reader);
		result.commentID = reader.readString();
		result.commentTitle = reader.readString();
		result.content = reader.readString();
		result.controlList = ProtocolParserFactory.createArrayParser(PortalItem_Style7.class).parse(reader);
		result.giftImgUrl = reader.readString();
		result.giftNum = reader.readString();
		result.hasUpVote = reader.readInt();
		result.iD = reader.readInt64();
		result.img = reader.readString();
		result.imgType = reader.readString();
		result.isClub = reader.readString();
		result.isCommentDetail = reader.readInt();
		result.isUp = reader.readString();
		result.isVip = reader.readInt();
		result.levelImgUrl = reader.readString();
		result.maxRows = reader.readInt();
		result.msgCount = reader.readString();
		result.nType = reader.readInt();
		result.replyHref = reader.readString();
		result.rewardCoin = reader.readString();
		result.rightInfo = reader.readString();
		result.score = reader.readInt();
		result.statInfo = reader.readString();
		result.subTitle = reader.readString();
		result.supportList = reader.readString();
		result.upCount = reader.readString();
		result.userName = reader.readString();
		result.userNameHref = reader.readString();
	}
}
