package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData.CommentGroup;
import com.tormelin.netprotocol.ProtocolData.RecentRead;
import com.tormelin.netprotocol.ProtocolData.Response_121;
import com.tormelin.netprotocol.ProtocolData.UserInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_121_Parser extends ResponseParser<Response_121> {

	@Override
	public void parseResponse(NetReader reader, Response_121 result) {
		result.recentBooks = ProtocolParserFactory.createArrayParser(RecentRead.class).parse(reader);
		result.hotBooks = ProtocolParserFactory.createArrayParser(RecentRead.class).parse(reader);
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.uInfo = ProtocolParserFactory.createParser(UserInfo.class).parse(reader);
			reader.recordEnd();
		}
		result.myComent = ProtocolParserFactory.createArrayParser(CommentGroup.class).parse(reader);
		result.hotTile = reader.readString();
		result.rBook_MoreLink = reader.readString();
		result.rBook_MoreTitle = reader.readString();
		result.recentBookTitle = reader.readString();
		result.myComentTitle = reader.readString();
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.pageInfo = ProtocolParserFactory.createParser(BaseNdData.Pagination.class).parse(reader);
			reader.recordEnd();
		}
	}
}
