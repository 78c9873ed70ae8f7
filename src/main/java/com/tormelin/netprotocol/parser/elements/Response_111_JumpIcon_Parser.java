package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_111_JumpIcon;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_111_JumpIcon_Parser implements ProtocolParser<Response_111_JumpIcon> {

	@Override
	public Response_111_JumpIcon parse(NetReader reader) {
		Response_111_JumpIcon result = ProtocolData.getInstance().new Response_111_JumpIcon();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_111_JumpIcon result) {
		result.title = reader.readString();
		result.url = reader.readString();
		result.icon = reader.readString();
		result.link = reader.readString();
	}
}
