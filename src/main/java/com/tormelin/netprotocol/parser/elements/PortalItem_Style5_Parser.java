package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style5;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style5_Img;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style5_Parser implements ProtocolParser<PortalItem_Style5> {

	@Override
	public PortalItem_Style5 parse(NetReader reader) {
		PortalItem_Style5 result = ProtocolData.getInstance().new PortalItem_Style5();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style5 result) {
		result.href = reader.readString();
		result.IntroceImg = ProtocolParserFactory.createArrayParser(PortalItem_Style5_Img.class).parse(reader);
		result.ReadUrl = reader.readString();
		result.innerHtml = reader.readString();
		result.introduce = reader.readString();
		result.maxRows = reader.readInt();
		result.subTitle = reader.readString();
		result.title = reader.readString();
		result.voiceAddress = reader.readString();
		result.voiceLong = reader.readString();
		result.voiceTitle = reader.readString();
		result.ShareLink = reader.readString();
	}
}
