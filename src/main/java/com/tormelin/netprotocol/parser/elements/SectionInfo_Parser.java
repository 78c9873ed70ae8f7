package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.SectionInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class SectionInfo_Parser implements ProtocolParser<SectionInfo> {

	@Override
	public SectionInfo parse(NetReader reader) {
		SectionInfo result = ProtocolData.getInstance().new SectionInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, SectionInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.subtitle = reader.readString();
		result.url = reader.readString();
		result.icon = reader.readString();
	}
}
