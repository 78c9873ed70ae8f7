/*
 * Reads a show flag and then a result flag. Only a positive result flag causes a PacketData to be
 * created and filled with five strings, between recordBegin and recordEnd.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_40075_Parser extends ResponseParser<ProtocolData.Response_40075> {

	@Override
	public void parseResponse(NetReader netReader, ProtocolData.Response_40075 rData) {
		rData.isShow = netReader.readInt();
		int hasResult = netReader.readInt();
		// When the flag is zero or negative, nothing more is read and rData.data is left
		// untouched.
		if (hasResult > 0) {
			rData.data = ProtocolData.getInstance().new PacketData();
			netReader.recordBegin();

			rData.data.title = netReader.readString();
			rData.data.imgSrc = netReader.readString();
			rData.data.intro = netReader.readString();
			rData.data.linkUrl = netReader.readString();
			rData.data.btnText = netReader.readString();

			netReader.recordEnd();
		}

	}

}
