package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Reads a count followed by that many records, each one read by the element parser.
 */
public class ProtocolArrayParser<T> {

	private ProtocolParser<T> elementParser;

	public ProtocolArrayParser(ProtocolParser<T> elementParser) {
		this.elementParser = elementParser;
	}

	public ArrayList<T> parse(NetReader reader) {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0, count = reader.readInt(); i < count; i++) {
			reader.recordBegin();
			list.add(elementParser.parse(reader));
			reader.recordEnd();
		}
		return list;
	}
}
