package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style58;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style58_Parser implements ProtocolParser<PortalItem_Style58> {

	@Override
	public PortalItem_Style58 parse(NetReader reader) {
		PortalItem_Style58 result = ProtocolData.getInstance().new PortalItem_Style58();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style58 result) {
		result.href = reader.readString();
		result.AddCommentLink = reader.readString();
		result.AddCommentWord = reader.readString();
		result.Anchor = reader.readString();
		result.BookName = reader.readString();
		result.ChapterNum = reader.readString();
		result.Cover = reader.readString();
	}
}
