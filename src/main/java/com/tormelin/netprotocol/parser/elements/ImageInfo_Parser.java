package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ImageInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ImageInfo_Parser implements ProtocolParser<ImageInfo> {

	@Override
	public ImageInfo parse(NetReader reader) {
		ImageInfo result = ProtocolData.getInstance().new ImageInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ImageInfo result) {
		result.href = reader.readString();
		result.title = reader.readString();
		result.url = reader.readString();
		result.imageUrl = reader.readString();
		result.width = reader.readInt();
		result.height = reader.readInt();
		result.desc = reader.readString();
		result.extra = reader.readString();
		result.type = reader.readInt();
		result.index = reader.readInt();
		result.ratio = reader.readFloat();
	}
}
