package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style51;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style51_Img;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style51_Parser implements ProtocolParser<PortalItem_Style51> {

	@Override
	public PortalItem_Style51 parse(NetReader reader) {
		PortalItem_Style51 result = ProtocolData.getInstance().new PortalItem_Style51();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style51 result) {
		result.href = reader.readString();
		result.btnText = reader.readString();
		result.btnlink = reader.readString();
		result.imgs = ProtocolParserFactory.createArrayParser(PortalItem_Style51_Img.class).parse(reader);
		result.introduce = reader.readString();
		result.isShowRightIcon = reader.readInt();
		result.jumpLink = reader.readString();
		result.statInfo = reader.readString();
		result.subTitle = reader.readString();
		result.title = reader.readString();
	}
}
