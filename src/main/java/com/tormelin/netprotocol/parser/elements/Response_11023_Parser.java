package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_11023;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_11023_Parser extends ResponseParser<Response_11023> {

	@Override
	public void parseResponse(NetReader reader, Response_11023 result) {
		result.Name = reader.readString();
		result.PackageName = reader.readString();
		result.DownloadUrl = reader.readString();
		result.IsPlay = reader.readByte() == 1;
	}
}
