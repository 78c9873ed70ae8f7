/*
 * Parses a UserInfo. The one-argument parse makes a fresh instance through the ProtocolData
 * singleton and fills it with the two-argument form. That form can also fill an object the caller
 * already holds.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class UserInfo_Parser implements ProtocolParser<ProtocolData.UserInfo> {

	@Override
	public ProtocolData.UserInfo parse(NetReader netReader) {
		ProtocolData.UserInfo dataType = ProtocolData.getInstance().new UserInfo();
		parse(netReader, dataType);
		return dataType;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.UserInfo dataType) {
		// These are eleven reads in wire order. rank is a string while rankPercent is a float, so
		// changing either read type misaligns every later field.
		dataType.headImg = netReader.readString();
		dataType.nick = netReader.readString();
		dataType.sex = netReader.readInt();
		dataType.isVip = netReader.readInt();
		dataType.expLv = netReader.readInt();
		dataType.vipLv = netReader.readInt();
		dataType.introduction = netReader.readString();
		dataType.weekReadTime = netReader.readInt();
		dataType.rank = netReader.readString();
		dataType.rankPercent = netReader.readFloat();
		dataType.expImg = netReader.readString();
	}
}
