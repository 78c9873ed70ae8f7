package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.UserInfo2;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class UserInfo2_Parser implements ProtocolParser<UserInfo2> {

	@Override
	public UserInfo2 parse(NetReader reader) {
		UserInfo2 result = ProtocolData.getInstance().new UserInfo2();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, UserInfo2 result) {
		result.href = reader.readString();
		result.userId = reader.readString();
		result.nickName = reader.readString();
		result.avatar = reader.readString();
		result.level = reader.readString();
		result.desc = reader.readString();
		result.url = reader.readString();
	}
}
