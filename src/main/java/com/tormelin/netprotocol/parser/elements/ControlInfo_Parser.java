package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ControlInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ControlInfo_Parser implements ProtocolParser<ControlInfo> {

	@Override
	public ControlInfo parse(NetReader reader) {
		ControlInfo result = ProtocolData.getInstance().new ControlInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ControlInfo result) {
		result.href = reader.readString();
		result.type = reader.readInt();
		result.name = reader.readString();
		result.value = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
		result.icon = reader.readString();
		result.width = reader.readInt();
		result.height = reader.readInt();
		result.extra = reader.readString();
		result.id = reader.readInt();
		result.caption = reader.readString();
		result.hint = reader.readString();
		result.text = reader.readString();
	}
}
