package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Pagination_Parser implements ProtocolParser<BaseNdData.Pagination> {

	@Override
	public BaseNdData.Pagination parse(NetReader reader) {
		BaseNdData.Pagination result = new BaseNdData.Pagination();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, BaseNdData.Pagination result) {
		result.pageIndex = reader.readInt();
		result.pageNum = reader.readInt();
		result.pageSize = reader.readInt();
		result.recordNum = reader.readInt();
	}
}
