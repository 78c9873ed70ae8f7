package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style50_Child;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style57;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style57_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style57_Parser implements ProtocolParser<PortalItem_Style57> {

	@Override
	public PortalItem_Style57 parse(NetReader reader) {
		PortalItem_Style57 result = ProtocolData.getInstance().new PortalItem_Style57();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style57 result) {
		result.href = reader.readString();
		result.action = reader.readString();
		result.col1Index = reader.readInt();
		result.col2Index = reader.readInt();
		result.col3Index = reader.readInt();
		result.expand = reader.readByte() == 1;
		result.selectCol1 = ProtocolParserFactory.createArrayParser(PortalItem_Style50_Child.class).parse(reader);
		result.selectCol2 = ProtocolParserFactory.createArrayParser(PortalItem_Style57_Child.class).parse(reader);
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.subForm = ProtocolParserFactory.createParser(PortalForm.class).parse(reader);
			reader.recordEnd();
		}
	}
}
