package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style61;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style61_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style61_Parser implements ProtocolParser<PortalItem_Style61> {

	@Override
	public PortalItem_Style61 parse(NetReader reader) {
		PortalItem_Style61 result = ProtocolData.getInstance().new PortalItem_Style61();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style61 result) {
		result.href = reader.readString();
		result.Action = reader.readString();
		result.SelectCol1 = ProtocolParserFactory.createArrayParser(PortalItem_Style61_Child.class).parse(reader);
		result.SelectCol2 = ProtocolParserFactory.createArrayParser(PortalItem_Style61_Child.class).parse(reader);
		result.SelectCol3 = ProtocolParserFactory.createArrayParser(PortalItem_Style61_Child.class).parse(reader);
		result.col1Index = reader.readInt();
		result.col2Index = reader.readInt();
		result.col3Index = reader.readInt();
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.subForm = ProtocolParserFactory.createParser(PortalForm.class).parse(reader);
			reader.recordEnd();
		}
	}
}
