package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.NoticeInfo2;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class NoticeInfo2_Parser implements ProtocolParser<NoticeInfo2> {

	@Override
	public NoticeInfo2 parse(NetReader reader) {
		NoticeInfo2 result = ProtocolData.getInstance().new NoticeInfo2();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, NoticeInfo2 result) {
		result.href = reader.readString();
		result.id = reader.readInt64();
		result.userId = reader.readInt64();
		result.nickName = reader.readString();
		result.avatar = reader.readString();
		result.title = reader.readString();
		result.content = reader.readString();
		result.time = reader.readInt64();
		result.url = reader.readString();
		result.icon = reader.readString();
		result.tag = reader.readString();
		result.extra = reader.readString();
		result.type = reader.readInt();
		result.status = reader.readInt();
		result.count = reader.readInt();
		result.color = reader.readString();
		result.bgColor = reader.readString();
		result.button = reader.readString();
		result.buttonUrl = reader.readString();
		result.footer = reader.readString();
		result.remark = reader.readString();
		result.level = reader.readInt();
	}
}
