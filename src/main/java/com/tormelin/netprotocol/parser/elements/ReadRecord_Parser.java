package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ReadRecord;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ReadRecord_Parser implements ProtocolParser<ReadRecord> {

	@Override
	public ReadRecord parse(NetReader reader) {
		ReadRecord result = ProtocolData.getInstance().new ReadRecord();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ReadRecord result) {
		result.href = reader.readString();
		result.bookId = reader.readInt64();
		result.bookName = reader.readString();
		result.chapterName = reader.readString();
		result.cover = reader.readString();
		result.url = reader.readString();
		result.progress = reader.readInt();
		result.status = reader.readInt();
	}
}
