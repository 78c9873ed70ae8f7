package com.ralmetix.protocol.handler;

import java.util.ArrayList;

/**
 * The UrlHandlers that the host registers for the pay pages' links.
 */
public class UrlHandlerRegistry {

	private static UrlHandlerRegistry instance;

	private final ArrayList<UrlHandler> handlers = new ArrayList<UrlHandler>();

	public static synchronized UrlHandlerRegistry getInstance() {
		if (instance == null) {
			instance = new UrlHandlerRegistry();
		}
		return instance;
	}

	public synchronized void register(UrlHandler handler) {
		handlers.add(handler);
	}

	/**
	 * @return the first handler that takes the link, or null
	 */
	public synchronized UrlHandler findHandler(String url) {
		for (UrlHandler handler : handlers) {
			if (handler.canHandle(url)) {
				return handler;
			}
		}
		return null;
	}
}
