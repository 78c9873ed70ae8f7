/*
 * Fills a Response_31003 with a comment array followed by a Pagination record. Both come from
 * factory parsers that share the same reader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData.Pagination;
import com.tormelin.netprotocol.ProtocolData.PCommentEntity;
import com.tormelin.netprotocol.ProtocolData.Response_31003;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_31003_Parser extends ResponseParser<Response_31003> {

	@Override
	public void parseResponse(NetReader reader, Response_31003 result) {
		result.commentData = ProtocolParserFactory.createArrayParser(PCommentEntity.class).parse(reader);
		// Pagination has to be read after the array, because it starts where the array parser
		// stopped.
		result.pageInfo = ProtocolParserFactory.createParser(Pagination.class).parse(reader);
	}

}
