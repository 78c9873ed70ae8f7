package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style41;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style41_Parser implements ProtocolParser<PortalItem_Style41> {

	@Override
	public PortalItem_Style41 parse(NetReader reader) {
		PortalItem_Style41 result = ProtocolData.getInstance().new PortalItem_Style41();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalItem_Style41 result) {
		result.href = reader.readString();
		result.bookImg = reader.readString();
		result.bookName = reader.readString();
		result.cellType = reader.readInt();
		result.maskImg = reader.readString();
		result.pricePerThousand = reader.readString();
	}
}
