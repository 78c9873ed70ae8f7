package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.WalletInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class WalletInfo_Parser implements ProtocolParser<WalletInfo> {

	@Override
	public WalletInfo parse(NetReader reader) {
		WalletInfo result = ProtocolData.getInstance().new WalletInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, WalletInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.balance = reader.readString();
		result.gift = reader.readString();
		result.currency = reader.readString();
		result.icon = reader.readString();
		result.url = reader.readString();
		result.desc = reader.readString();
		result.rechargeUrl = reader.readString();
		result.detailUrl = reader.readString();
		result.tip = reader.readString();
		result.extra = reader.readString();
		result.button = reader.readString();
		result.status = reader.readInt();
		result.remark = reader.readString();
	}
}
