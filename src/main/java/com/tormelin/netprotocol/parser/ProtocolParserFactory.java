package com.tormelin.netprotocol.parser;

/**
 * Finds the parser of a protocol type: the class named after the type's simple name with
 * "_Parser" added, in the elements package (Response_32001 is read by Response_32001_Parser).
 */
public class ProtocolParserFactory {

	private static final String ELEMENTS_PACKAGE = "com.tormelin.netprotocol.parser.elements.";

	@SuppressWarnings("unchecked")
	public static <T> ProtocolParser<T> createParser(Class<T> clazz) {
		try {
			return (ProtocolParser<T>) Class.forName(ELEMENTS_PACKAGE + clazz.getSimpleName() + "_Parser").newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("no parser for " + clazz.getName(), e);
		}
	}

	public static <T> ProtocolArrayParser<T> createArrayParser(Class<T> clazz) {
		return new ProtocolArrayParser<T>(createParser(clazz));
	}
}
