/*
 * Fills a Response_31011 with a chapter list parsed inline, then a Pagination record and an md5
 * string. The element count comes first, and each chapter's nine fields are read between
 * recordBegin and recordEnd before the item is appended.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData.Pagination;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_31011;
import com.tormelin.netprotocol.ProtocolData.Response_31011_Item;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

public class Response_31011_Parser extends ResponseParser<Response_31011> {
 
	@Override
	public void parseResponse(NetReader reader, Response_31011 result) {
		result.chapterList = new ArrayList<Response_31011_Item>();
		for(int i=0,count=reader.readInt();i<count;i++)
		{
			Response_31011_Item item = ProtocolData.getInstance().new Response_31011_Item();
			reader.recordBegin();
			item.chapterIndex = reader.readInt64();
			item.chapterId = reader.readInt64();
			item.chapterName = reader.readString();
			// size is read as a string here, whereas duration is a 64-bit integer and width and
			// height are plain integers.
			item.size = reader.readString();
			item.url = reader.readString();
			// readBool returns a number here, and only the value 1 maps to true; any other value
			// gives false.
			item.hasShowNew = reader.readBool()==1;
			item.duration = reader.readInt64();
			item.width = reader.readInt();
			item.height = reader.readInt();
			reader.recordEnd();
			result.chapterList.add(i,item);
		}
		// Pagination follows the last chapter. With a count of zero or less, it is read right
		// after the count.
		result.pageInfo = ProtocolParserFactory.createParser(Pagination.class).parse(reader);
		result.md5 = reader.readString();
	}
}
