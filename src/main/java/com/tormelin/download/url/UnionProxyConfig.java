package com.tormelin.download.url;

/**
 * Hosts of the carrier's free-data proxy, as the online configuration gives them; empty while
 * none is configured.
 */
public class UnionProxyConfig {
	public static String unionProxyApiHost = "";
	public static String unionProxyWebHost = "";
}
