package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.VoiceItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class VoiceItem_Parser implements ProtocolParser<VoiceItem> {

	@Override
	public VoiceItem parse(NetReader reader) {
		VoiceItem result = ProtocolData.getInstance().new VoiceItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, VoiceItem result) {
		result.name = reader.readString();
		result.url = reader.readString();
		result.length = reader.readInt();
	}
}
