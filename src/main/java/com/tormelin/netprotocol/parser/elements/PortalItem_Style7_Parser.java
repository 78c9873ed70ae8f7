package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style7_Parser implements ProtocolParser<PortalItem_Style7> {

	@Override
	public PortalItem_Style7 parse(NetReader reader) {
		PortalItem_Style7 result = ProtocolData.getInstance().new PortalItem_Style7();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style7 result) {
		result.href = reader.readString();
		result.caption = reader.readString();
		result.img = reader.readString();
		result.maskImg = reader.readString();
		result.mockType = reader.readInt();
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.subForm = ProtocolParserFactory.createParser(PortalForm.class).parse(reader);
			reader.recordEnd();
		}
	}
}
