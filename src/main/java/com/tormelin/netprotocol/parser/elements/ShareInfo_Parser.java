package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ShareInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ShareInfo_Parser implements ProtocolParser<ShareInfo> {

	@Override
	public ShareInfo parse(NetReader reader) {
		ShareInfo result = ProtocolData.getInstance().new ShareInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ShareInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.content = reader.readString();
		result.url = reader.readString();
		result.image = reader.readString();
		result.extra = reader.readString();
	}
}
