package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.AccountInfo2;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class AccountInfo2_Parser implements ProtocolParser<AccountInfo2> {

	@Override
	public AccountInfo2 parse(NetReader reader) {
		AccountInfo2 result = ProtocolData.getInstance().new AccountInfo2();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, AccountInfo2 result) {
		result.href = reader.readString();
		result.account = reader.readString();
		result.nickName = reader.readString();
		result.avatar = reader.readString();
		result.url = reader.readString();
	}
}
