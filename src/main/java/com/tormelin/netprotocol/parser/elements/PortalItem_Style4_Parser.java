package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Advertise;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style4_Parser implements ProtocolParser<PortalItem_Style4> {

	@Override
	public PortalItem_Style4 parse(NetReader reader) {
		PortalItem_Style4 result = new ProtocolData.PortalItem_Style4();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style4 result) {
		result.href = reader.readString();
		result.advertises = ProtocolParserFactory.createArrayParser(Advertise.class).parse(reader);
		result.anchor = reader.readString();
		result.author = reader.readString();
		result.backGroundHref = reader.readString();
		result.bookType = reader.readInt();
		result.cName = reader.readString();
		result.chapterID = reader.readString();
		result.iD = reader.readInt64();
		result.img = reader.readString();
		result.imgType = reader.readString();
		result.introduce = reader.readString();
		result.isRecommend = reader.readString();
		result.isSearch = reader.readInt();
		result.maskImg = reader.readString();
		result.msgCount = reader.readString();
		result.rewardCoin = reader.readString();
		result.rightAction = reader.readString();
		result.rightIcon = reader.readString();
		result.rightImg = reader.readString();
		result.rightImgText = reader.readString();
		result.rightInfo = reader.readString();
		result.rightModel = reader.readString();
		result.showType = reader.readString();
		result.star = reader.readString();
		result.statInfo = reader.readString();
		result.subTitle = reader.readString();
		result.subTitleIcon = reader.readString();
		result.title = reader.readString();
		result.upCount = reader.readString();
		result.updateInfo = reader.readString();
		result.wordCount = reader.readInt();
	}
}
