package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BannerInfo;
import com.tormelin.netprotocol.ProtocolData.LabelPair;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class BannerInfo_Parser implements ProtocolParser<BannerInfo> {

	@Override
	public BannerInfo parse(NetReader reader) {
		BannerInfo result = ProtocolData.getInstance().new BannerInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, BannerInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.labels = ProtocolParserFactory.createArrayParser(LabelPair.class).parse(reader);
		result.extraLabels = ProtocolParserFactory.createArrayParser(LabelPair.class).parse(reader);
		result.url = reader.readString();
		result.interval = reader.readInt();
		result.style = reader.readInt();
		result.forms = ProtocolParserFactory.createArrayParser(PortalForm.class).parse(reader).toArray(new PortalForm[0]);
	}
}
