package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PayItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PayItem_Parser implements ProtocolParser<PayItem> {

	@Override
	public PayItem parse(NetReader reader) {
		PayItem result = ProtocolData.getInstance().new PayItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PayItem result) {
		result.href = reader.readString();
		result.name = reader.readString();
		result.iconUrl = reader.readString();
		result.content = reader.readString();
		result.desc = reader.readString();
	}
}
