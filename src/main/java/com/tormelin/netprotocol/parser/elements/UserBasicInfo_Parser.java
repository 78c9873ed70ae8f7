package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.UserBasicInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class UserBasicInfo_Parser implements ProtocolParser<UserBasicInfo> {

	@Override
	public UserBasicInfo parse(NetReader reader) {
		UserBasicInfo result = ProtocolData.getInstance().new UserBasicInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, UserBasicInfo result) {
		result.headUrl = reader.readString();
		result.nick = reader.readString();
		result.userId = reader.readString();
		result.levelUrl = reader.readString();
		result.isVip = reader.readInt();
	}
}
