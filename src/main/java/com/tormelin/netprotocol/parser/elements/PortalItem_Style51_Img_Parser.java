package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style51_Img;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style51_Img_Parser implements ProtocolParser<PortalItem_Style51_Img> {

	@Override
	public PortalItem_Style51_Img parse(NetReader reader) {
		PortalItem_Style51_Img result = ProtocolData.getInstance().new PortalItem_Style51_Img();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style51_Img result) {
		result.img = reader.readString();
	}
}
