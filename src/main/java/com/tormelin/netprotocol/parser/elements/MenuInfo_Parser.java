package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MenuInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class MenuInfo_Parser implements ProtocolParser<MenuInfo> {

	@Override
	public MenuInfo parse(NetReader reader) {
		MenuInfo result = ProtocolData.getInstance().new MenuInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, MenuInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
		result.checked = reader.readByte() == 1;
		result.icon = reader.readString();
		result.desc = reader.readString();
		result.extra = reader.readString();
	}
}
