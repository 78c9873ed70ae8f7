package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.DownloadInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class DownloadInfo_Parser implements ProtocolParser<DownloadInfo> {

	@Override
	public DownloadInfo parse(NetReader reader) {
		DownloadInfo result = ProtocolData.getInstance().new DownloadInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, DownloadInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
		result.size = reader.readString();
		result.md5 = reader.readString();
		result.version = reader.readString();
		result.desc = reader.readString();
		result.extra = reader.readString();
	}
}
