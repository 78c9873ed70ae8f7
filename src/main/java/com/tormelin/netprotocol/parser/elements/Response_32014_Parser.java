/*
 * Fills a Response_32014 with an item array from the factory's array parser, followed by a
 * Pagination record. Both are read from the same reader in that order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData.Pagination;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.response.Response_32014;
import com.tormelin.netprotocol.response.Response_32014.Response_32014_Item;

public class Response_32014_Parser extends ResponseParser<Response_32014> {

	@Override
	public void parseResponse(NetReader reader, Response_32014 result) {
		result.items = ProtocolParserFactory.createArrayParser(Response_32014_Item.class).parse(reader);
		// Here the field is spelled pageinfo in lower case, unlike pageInfo in Response_31003 and
		// Response_31011.
		result.pageinfo = ProtocolParserFactory.createParser(Pagination.class).parse(reader);
	}

}
