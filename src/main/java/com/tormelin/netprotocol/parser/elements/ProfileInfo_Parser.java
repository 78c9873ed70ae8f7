package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ProfileInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ProfileInfo_Parser implements ProtocolParser<ProfileInfo> {

	@Override
	public ProfileInfo parse(NetReader reader) {
		ProfileInfo result = ProtocolData.getInstance().new ProfileInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ProfileInfo result) {
		result.href = reader.readString();
		result.id = reader.readInt();
		result.name = reader.readString();
		result.avatar = reader.readString();
		result.desc = reader.readString();
		result.url = reader.readString();
		result.extra = reader.readString();
		result.level = reader.readInt();
	}
}
