package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.SummaryInfo;
import com.tormelin.netprotocol.ProtocolData.TagItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class SummaryInfo_Parser implements ProtocolParser<SummaryInfo> {

	@Override
	public SummaryInfo parse(NetReader reader) {
		SummaryInfo result = ProtocolData.getInstance().new SummaryInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, SummaryInfo result) {
		result.href = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(TagItem.class).parse(reader);
		result.title = reader.readString();
	}
}
