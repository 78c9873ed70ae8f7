package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Advertise;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Advertise_Parser implements ProtocolParser<Advertise> {

	@Override
	public Advertise parse(NetReader reader) {
		Advertise result = ProtocolData.getInstance().new Advertise();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, Advertise result) {
		result.ratio = reader.readFloat();
		result.count = reader.readInt();
		result.index = reader.readInt();
		result.title = reader.readString();
		result.adPos = reader.readInt();
		result.adType = reader.readInt();
		result.adsdkType = reader.readInt();
		result.closeRegion = reader.readInt();
		result.gdsId = reader.readString();
	}
}
