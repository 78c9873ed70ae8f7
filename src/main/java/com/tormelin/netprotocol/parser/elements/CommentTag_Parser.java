package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.CommentTag;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class CommentTag_Parser implements ProtocolParser<CommentTag> {

	@Override
	public CommentTag parse(NetReader reader) {
		CommentTag result = ProtocolData.getInstance().new CommentTag();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, CommentTag result) {
		result.text = reader.readString();
	}
}
