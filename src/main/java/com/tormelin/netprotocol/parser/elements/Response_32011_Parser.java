/*
 * Fills a Response_32011 with the user's coin count, a gift array and a welfare array from the
 * factory's array parsers, one sign-gift record from its single parser, and a flag. Each nested
 * parser picks up the reader where the previous one stopped, so the order of these calls fixes the
 * layout.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.response.Response_32011;
import com.tormelin.netprotocol.response.Response_32011.Response_32011_GiftItem;
import com.tormelin.netprotocol.response.Response_32011.Response_32011_SignGiftItem;
import com.tormelin.netprotocol.response.Response_32011.Response_32011_WelfareItem;

public class Response_32011_Parser extends ResponseParser<Response_32011> {

	@Override
	public void parseResponse(NetReader reader, Response_32011 result) {
		result.userCoinNum = reader.readInt();
		result.gifts = ProtocolParserFactory.createArrayParser(Response_32011_GiftItem.class).parse(reader);
		result.welfareItems = ProtocolParserFactory.createArrayParser(Response_32011_WelfareItem.class).parse(reader);
		result.signPopInfo = ProtocolParserFactory.createParser(Response_32011_SignGiftItem.class).parse(reader);
		// showPop is set only when readBool returns 1; any other value leaves it false.
		result.showPop = reader.readBool() == 1;
	}

}
