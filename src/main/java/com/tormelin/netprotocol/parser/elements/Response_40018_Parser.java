/*
 * Reads a Response_40018 in a fixed order: coin, the gift array, three ints, the hero rank array,
 * the reward notice array, then the notice text. Each read advances the same reader, so this order
 * must match the payload exactly.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_40018_Parser extends ResponseParser<ProtocolData.Response_40018> {
	@Override
	public void parseResponse(NetReader netReader, ProtocolData.Response_40018 rData) {
		rData.coin = netReader.readInt();
		// Each array is read in place, at the current reader position, by a parser the factory
		// creates for its element type.
		rData.gifts = ProtocolParserFactory.createArrayParser(
				ProtocolData.BookGiftInfo.class).parse(netReader);
		rData.sendGiftBase = netReader.readInt();
		rData.myRank = netReader.readInt();
		rData.worshipToday = netReader.readInt();
		rData.heroRanks = ProtocolParserFactory.createArrayParser(
				ProtocolData.HeroRank_40018.class).parse(netReader);
		rData.rewardNoticeItems = ProtocolParserFactory.createArrayParser(
				ProtocolData.RewardNoticeItem.class).parse(netReader);
		rData.noticeWord = netReader.readString();
	}

}
