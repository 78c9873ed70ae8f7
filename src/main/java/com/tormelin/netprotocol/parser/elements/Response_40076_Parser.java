/*
 * Reads seven strings straight into a Response_40076: book name, author, cover URL, description,
 * small app id, QR code URL and path. Each readString advances the reader, so this order must
 * match the payload.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_40076_Parser extends ResponseParser<ProtocolData.Response_40076> {

	@Override
	public void parseResponse(NetReader netReader, ProtocolData.Response_40076 rData) {

		rData.bookName = netReader.readString();

		rData.authorName = netReader.readString();

		rData.coverUrl = netReader.readString();

		rData.description = netReader.readString();

		rData.smallAppId = netReader.readString();

		rData.qrCodeUrl = netReader.readString();

		rData.path = netReader.readString();

	}

}
