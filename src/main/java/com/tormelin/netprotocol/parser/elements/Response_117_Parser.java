package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.ProtocolData.PandaNote;
import com.tormelin.netprotocol.ProtocolData.Response_117;
import com.tormelin.netprotocol.ProtocolData.Response_117_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_117_Parser extends ResponseParser<Response_117> {

	@Override
	public void parseResponse(NetReader reader, Response_117 result) {
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.PageInfo = ProtocolParserFactory.createParser(BaseNdData.Pagination.class).parse(reader);
			reader.recordEnd();
		}
		result.Md5 = reader.readString();
		result.Pandanotes = ProtocolParserFactory.createArrayParser(PandaNote.class).parse(reader);
		result.AutoPayStatus = reader.readInt();
		result.FreeTips = reader.readString();
		result.bookismulity = reader.readString();
		result.PandaMulityWMLInfoList = ProtocolParserFactory.createArrayParser(MulityWMLInfo.class).parse(reader);
		result.Caption = reader.readString();
		result.VipPromptStr = reader.readString();
		result.BuyMessageFormat = reader.readString();
		result.VipPromptLink = reader.readString();
		result.PandaChapterInfoList = ProtocolParserFactory.createArrayParser(Response_117_PandaChapterInfoForBinary.class).parse(reader);
	}
}
