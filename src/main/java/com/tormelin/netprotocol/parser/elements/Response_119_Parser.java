package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_119;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_119_Parser extends ResponseParser<Response_119> {

	@Override
	public void parseResponse(NetReader reader, Response_119 result) {
		result.HasUpdateRemind = reader.readInt();
		result.BookName = reader.readString();
		result.AuthorName = reader.readString();
		result.NewCommentCount = reader.readInt();
		result.BookDetailNdaction = reader.readString();
		result.CommentNdaction = reader.readString();
		result.CoverUrl = reader.readString();
		result.displayType = reader.readInt();
	}
}
