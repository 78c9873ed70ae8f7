/*
 * Parses a SingleStringList. The one-argument parse creates the object through the ProtocolData
 * singleton and delegates to the two-argument form, which reads a single string into str.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class SingleStringList_Parser implements
		ProtocolParser<ProtocolData.SingleStringList> {

	@Override
	public ProtocolData.SingleStringList parse(NetReader netReader) {
		ProtocolData.SingleStringList dataType = ProtocolData.getInstance().new SingleStringList();
		parse(netReader, dataType);
		return dataType;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.SingleStringList dataType) {
		dataType.str = netReader.readString();
	}
}
