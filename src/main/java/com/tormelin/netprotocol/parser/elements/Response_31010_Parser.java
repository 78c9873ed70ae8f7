/*
 * Fills a Response_31010 by hand: a 64-bit id, four strings, a counted list of jump icons read
 * inline, and a final cover URL string.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_31010;
import com.tormelin.netprotocol.ProtocolData.Response_31010_JumpIcon;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

public class Response_31010_Parser extends ResponseParser<Response_31010> {
 
	@Override
	public void parseResponse(NetReader reader, Response_31010 result) {
		
		result.bookId = reader.readInt64();
		result.authorName = reader.readString();
		result.bookName = reader.readString();
		result.intorduce = reader.readString();
		result.shareLinke = reader.readString();
		result.jumpIcons = new ArrayList<Response_31010_JumpIcon>();
		// The count is read once, in the loop initializer. A count of zero or less leaves
		// jumpIcons empty, and CoverUrl is then read straight after the count.
		for(int i=0,count=reader.readInt();i<count;i++)
		{
			Response_31010_JumpIcon item = ProtocolData.getInstance().new Response_31010_JumpIcon();
			// Each icon's two strings are bracketed by recordBegin and recordEnd, the same
			// bracketing used for the inline items in Response_31011 and Response_32015.
			reader.recordBegin();
			item.icon = reader.readString();
			item.link = reader.readString();
			reader.recordEnd();
			// Inserting at index i into a list that holds i items simply appends to the end.
			result.jumpIcons.add(i,item);
		}
		result.CoverUrl = reader.readString();
	}
}
