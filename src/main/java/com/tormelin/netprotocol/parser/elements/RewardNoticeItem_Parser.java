/*
 * Creates a RewardNoticeItem through the ProtocolData singleton's inner-class constructor. The
 * item is handed to the two-argument parse and then returned.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class RewardNoticeItem_Parser implements
		ProtocolParser<ProtocolData.RewardNoticeItem> {

	@Override
	public ProtocolData.RewardNoticeItem parse(NetReader netReader) {
		// RewardNoticeItem is an inner class, so it needs an enclosing ProtocolData instance,
		// which getInstance supplies.
		ProtocolData.RewardNoticeItem dataType = ProtocolData.getInstance().new RewardNoticeItem();
		parse(netReader, dataType);
		return dataType;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.RewardNoticeItem dataType) {

	}

}
