package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.HeroRank_40018;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class HeroRank_40018_Parser implements ProtocolParser<HeroRank_40018> {

	@Override
	public HeroRank_40018 parse(NetReader reader) {
		HeroRank_40018 result = ProtocolData.getInstance().new HeroRank_40018();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, HeroRank_40018 result) {
		result.heroName = reader.readString();
		result.heroDesc = reader.readString();
		result.heroRank = reader.readInt();
		result.time = reader.readInt64();
		result.qrcode = reader.readString();
		result.extra = reader.readString();
		result.enabled = reader.readByte() == 1;
		result.channel = reader.readString();
		result.desc = reader.readString();
		result.text = reader.readString();
		result.url = reader.readString();
		result.level = reader.readInt();
		result.delay = reader.readInt();
		result.headImg = reader.readString();
	}
}
