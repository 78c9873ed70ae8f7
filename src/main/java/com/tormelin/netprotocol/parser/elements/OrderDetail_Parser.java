package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.DownloadRef;
import com.tormelin.netprotocol.ProtocolData.OrderDetail;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class OrderDetail_Parser implements ProtocolParser<OrderDetail> {

	@Override
	public OrderDetail parse(NetReader reader) {
		OrderDetail result = ProtocolData.getInstance().new OrderDetail();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, OrderDetail result) {
		result.href = reader.readString();
		result.orderId = reader.readInt();
		result.items = ProtocolParserFactory.createArrayParser(DownloadRef.class).parse(reader);
		result.status = reader.readInt();
	}
}
