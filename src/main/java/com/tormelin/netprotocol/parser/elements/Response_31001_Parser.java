/*
 * Fills a Response_31001 with a single field: the comment array that the factory's array parser
 * for PCommentEntity produces. Nothing else is read from the reader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.PCommentEntity;
import com.tormelin.netprotocol.ProtocolData.Response_31001;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_31001_Parser extends ResponseParser<Response_31001> {

	@Override
	public void parseResponse(NetReader reader, Response_31001 result) {
		result.commentData = ProtocolParserFactory.createArrayParser(PCommentEntity.class).parse(reader);
	}

}
