package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.RecentRead;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class RecentRead_Parser implements ProtocolParser<RecentRead> {

	@Override
	public RecentRead parse(NetReader reader) {
		RecentRead result = ProtocolData.getInstance().new RecentRead();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, RecentRead result) {
		result.bookId = reader.readString();
		result.cover = reader.readString();
		result.bookName = reader.readString();
		result.time = reader.readInt64();
		result.coverUrl = reader.readString();
		result.href = reader.readString();
	}
}
