package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_117_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_117_PandaChapterInfoForBinary_Parser implements ProtocolParser<Response_117_PandaChapterInfoForBinary> {

	@Override
	public Response_117_PandaChapterInfoForBinary parse(NetReader reader) {
		Response_117_PandaChapterInfoForBinary result = ProtocolData.getInstance().new Response_117_PandaChapterInfoForBinary();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_117_PandaChapterInfoForBinary result) {
		result.Coin = reader.readString();
		result.Id = reader.readString();
		result.Index = reader.readString();
		result.License = reader.readString();
		result.Name = reader.readString();
		result.ReadNdaction = reader.readString();
	}
}
