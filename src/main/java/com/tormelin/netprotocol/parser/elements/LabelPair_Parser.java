package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.LabelPair;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class LabelPair_Parser implements ProtocolParser<LabelPair> {

	@Override
	public LabelPair parse(NetReader reader) {
		LabelPair result = ProtocolData.getInstance().new LabelPair();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, LabelPair result) {
		result.name = reader.readString();
		result.value = reader.readString();
	}
}
