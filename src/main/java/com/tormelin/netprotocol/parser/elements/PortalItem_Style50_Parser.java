package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style50;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style50_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style50_Parser implements ProtocolParser<PortalItem_Style50> {

	@Override
	public PortalItem_Style50 parse(NetReader reader) {
		PortalItem_Style50 result = ProtocolData.getInstance().new PortalItem_Style50();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style50 result) {
		result.href = reader.readString();
		result.action = reader.readString();
		result.cID = reader.readString();
		result.col1Index = reader.readInt();
		result.col2Index = reader.readInt();
		result.selectCol1 = ProtocolParserFactory.createArrayParser(PortalItem_Style50_Child.class).parse(reader);
		result.selectCol2 = ProtocolParserFactory.createArrayParser(PortalItem_Style50_Child.class).parse(reader);
		result.subForms = ProtocolParserFactory.createArrayParser(PortalForm.class).parse(reader).toArray(new PortalForm[0]);
	}
}
