package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.VoiceInfo;
import com.tormelin.netprotocol.ProtocolData.VoiceItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class VoiceInfo_Parser implements ProtocolParser<VoiceInfo> {

	@Override
	public VoiceInfo parse(NetReader reader) {
		VoiceInfo result = ProtocolData.getInstance().new VoiceInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, VoiceInfo result) {
		result.href = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(VoiceItem.class).parse(reader);
		result.title = reader.readString();
		result.url = reader.readString();
	}
}
