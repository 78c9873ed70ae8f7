/*
 * Parses one Response_20024_ChapterItem as three 64-bit integers. The single-argument parse
 * allocates the item and delegates to the two-argument form, so both paths read the same layout.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_20024_ChapterItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_20024_ChapterItem_Parser implements ProtocolParser<Response_20024_ChapterItem>{

	@Override
	public Response_20024_ChapterItem parse(NetReader reader) {
		Response_20024_ChapterItem result = ProtocolData.getInstance().new Response_20024_ChapterItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_20024_ChapterItem result) {
		// The wire order is index, chapterId, size, and both parse paths rely on it.
		result.index = reader.readInt64();
		result.chapterId = reader.readInt64();
		result.size = reader.readInt64();
	}

}
