package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.IdInfo;
import com.tormelin.netprotocol.ProtocolData.Response_111;
import com.tormelin.netprotocol.ProtocolData.Response_111_JumpIcon;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_111_Parser extends ResponseParser<Response_111> {

	@Override
	public void parseResponse(NetReader reader, Response_111 result) {
		result.ShareLink = reader.readString();
		result.CommentLink = reader.readString();
		result.RewardRankLink = reader.readString();
		result.RwardRankInfo = ProtocolParserFactory.createArrayParser(IdInfo.class).parse(reader);
		result.HasUpdateRemind = reader.readInt();
		result.CommentNum = reader.readString();
		result.jumpIcons = ProtocolParserFactory.createArrayParser(Response_111_JumpIcon.class).parse(reader);
	}
}
