package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.SubjectInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class SubjectInfo_Parser implements ProtocolParser<SubjectInfo> {

	@Override
	public SubjectInfo parse(NetReader reader) {
		SubjectInfo result = ProtocolData.getInstance().new SubjectInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, SubjectInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.icon = reader.readString();
		result.url = reader.readString();
		result.desc = reader.readString();
		result.count = reader.readInt();
		result.type = reader.readInt();
	}
}
