package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Advertise;
import com.tormelin.netprotocol.ProtocolData.ChapterSettings;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class ChapterSettings_Parser implements ProtocolParser<ChapterSettings> {

	@Override
	public ChapterSettings parse(NetReader reader) {
		ChapterSettings result = new ProtocolData.ChapterSettings();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ChapterSettings result) {
		result.href = reader.readString();
		result.footerText = reader.readString();
		result.fontSize = reader.readInt();
		result.lineSpacing = reader.readInt();
		result.themeColor = reader.readString();
		result.pageMode = reader.readInt();
		result.adItems = ProtocolParserFactory.createArrayParser(Advertise.class).parse(reader);
		result.bgImage = reader.readString();
		result.fontName = reader.readString();
		result.fontUrl = reader.readString();
		result.textColor = reader.readString();
		result.titleColor = reader.readString();
		result.bgUrl = reader.readString();
		result.iconUrl = reader.readString();
		result.bgColor = reader.readString();
		result.nightBgColor = reader.readString();
		result.nightTextColor = reader.readString();
		result.shareUrl = reader.readString();
		result.buyUrl = reader.readString();
		result.tipText = reader.readString();
		result.tipTextNight = reader.readString();
		result.buttonText = reader.readString();
		result.buttonUrl = reader.readString();
		result.paddingLeft = reader.readInt();
		result.paddingRight = reader.readInt();
		result.paddingTop = reader.readInt();
		result.paddingBottom = reader.readInt();
		result.adTitle = reader.readString();
		result.adUrl = reader.readString();
		result.adImage = reader.readString();
		result.adTag = reader.readString();
		result.adDesc = reader.readString();
		result.adExtra = reader.readString();
	}
}
