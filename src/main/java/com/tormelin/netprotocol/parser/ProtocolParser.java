package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Reads one object of type T from a reply, in wire order.
 */
public interface ProtocolParser<T> {

	/** Creates a new T and fills it from the reader. */
	T parse(NetReader reader);

	/** Fills the given object from the reader. */
	void parse(NetReader reader, T result);
}
