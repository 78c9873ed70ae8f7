package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.DownloadRef;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class DownloadRef_Parser implements ProtocolParser<DownloadRef> {

	@Override
	public DownloadRef parse(NetReader reader) {
		DownloadRef result = ProtocolData.getInstance().new DownloadRef();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, DownloadRef result) {
		result.title = reader.readString();
		result.url = reader.readString();
	}
}
