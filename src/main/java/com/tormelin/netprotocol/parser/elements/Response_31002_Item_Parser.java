/*
 * Parses one Response_31002_Item. The no-argument parse creates the inner-class instance on the
 * ProtocolData singleton and delegates to the two-argument parse, which reads two integers, a
 * nested PCommentEntity array and one more integer.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PCommentEntity;
import com.tormelin.netprotocol.ProtocolData.Response_31002_Item;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class Response_31002_Item_Parser implements ProtocolParser<Response_31002_Item>{

	@Override
	public Response_31002_Item parse(NetReader reader) {
		Response_31002_Item result = ProtocolData.getInstance().new Response_31002_Item();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_31002_Item result) {
		result.pIndex = reader.readInt();
		// commentCount is stored exactly as read, and nothing here compares it with the size of
		// the array that follows.
		result.commentCount = reader.readInt();
		result.commentData = ProtocolParserFactory.createArrayParser(PCommentEntity.class).parse(reader);
		result.HasSecret = reader.readInt();
	}

}
