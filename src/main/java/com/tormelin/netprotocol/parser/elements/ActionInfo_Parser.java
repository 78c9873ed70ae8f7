package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ActionInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ActionInfo_Parser implements ProtocolParser<ActionInfo> {

	@Override
	public ActionInfo parse(NetReader reader) {
		ActionInfo result = new ProtocolData.ActionInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ActionInfo result) {
		result.href = reader.readString();
	}
}
