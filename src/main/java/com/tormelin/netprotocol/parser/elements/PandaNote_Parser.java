package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PandaNote;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PandaNote_Parser implements ProtocolParser<PandaNote> {

	@Override
	public PandaNote parse(NetReader reader) {
		PandaNote result = ProtocolData.getInstance().new PandaNote();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PandaNote result) {
		result.noteId = reader.readString();
		result.title = reader.readString();
		result.content = reader.readString();
		result.author = reader.readString();
		result.avatar = reader.readString();
		result.time = reader.readString();
		result.count = reader.readInt64();
		result.url = reader.readString();
		result.icon = reader.readString();
	}
}
