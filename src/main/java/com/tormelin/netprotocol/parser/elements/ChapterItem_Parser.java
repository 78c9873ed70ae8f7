package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ChapterItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ChapterItem_Parser implements ProtocolParser<ChapterItem> {

	@Override
	public ChapterItem parse(NetReader reader) {
		ChapterItem result = ProtocolData.getInstance().new ChapterItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ChapterItem result) {
		result.value = reader.readString();
		result.name = reader.readString();
		result.current = reader.readInt();
		result.total = reader.readInt();
		result.downloadUrl = reader.readString();
	}
}
