package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_40046_SignItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_40046_SignItem_Parser implements ProtocolParser<Response_40046_SignItem> {

	@Override
	public Response_40046_SignItem parse(NetReader reader) {
		Response_40046_SignItem result = ProtocolData.getInstance().new Response_40046_SignItem();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Response_40046_SignItem result) {
		result.label = reader.readString();
		result.coin = reader.readInt();
		result.exp = reader.readInt();
		result.gift = reader.readInt();
		result.done = reader.readByte() == 1;
		result.enabled = reader.readByte() == 1;
		result.day = reader.readString();
		result.desc = reader.readString();
		result.canLottery = reader.readByte() == 1;
		result.currentDay = reader.readByte() == 1;
		result.date = reader.readString();
		result.stat = reader.readInt();
		result.type = reader.readInt();
	}
}
