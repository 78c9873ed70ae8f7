package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style5_Img;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style5_Img_Parser implements ProtocolParser<PortalItem_Style5_Img> {

	@Override
	public PortalItem_Style5_Img parse(NetReader reader) {
		PortalItem_Style5_Img result = ProtocolData.getInstance().new PortalItem_Style5_Img();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style5_Img result) {
		result.BigImg = reader.readString();
		result.Img = reader.readString();
	}
}
