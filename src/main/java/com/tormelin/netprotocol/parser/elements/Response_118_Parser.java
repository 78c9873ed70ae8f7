package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_118;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_118_Parser extends ResponseParser<Response_118> {

	@Override
	public void parseResponse(NetReader reader, Response_118 result) {
		result.ChapterId = reader.readInt64();
		result.ChapterIndex = reader.readInt64();
		result.BookName = reader.readString();
		result.AuthorName = reader.readString();
		result.ChapterName = reader.readString();
		result.CoverUrl = reader.readString();
		result.Url = reader.readString();
	}
}
