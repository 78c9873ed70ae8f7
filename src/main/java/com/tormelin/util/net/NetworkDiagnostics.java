package com.tormelin.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.Uri;

import com.tormelin.ApplicationInit;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * What an error report tells of the network: the device's address, the DNS servers, the answer of
 * a URL and the route to its host.
 */
public class NetworkDiagnostics {

	private static final int TIMEOUT = 10000;

	private static final int MAX_HOPS = 16;

	/** The device's IPv4 address and the name of the network interface that has it ("" each when none). */
	public static String[] getIpInfo() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address)
						return new String[] {address.getHostAddress(), ni.getDisplayName()};
				}
			}
		} catch (Exception e) {
		}
		return new String[] {"", ""};
	}

	/** The DNS servers of the active network, separated by commas ("" when unknown). */
	public static String getDns() {
		Context context = ApplicationInit.appContext;
		if (context == null)
			return "";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network network = cm == null ? null : cm.getActiveNetwork();
		LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
		if (properties == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (InetAddress dns : properties.getDnsServers()) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(dns.getHostAddress());
		}
		return sb.toString();
	}

	/** The HTTP status code of url and the milliseconds that the answer took; -1 for the code when none came. */
	public static int[] getHttpResponse(String url) {
		long start = System.currentTimeMillis();
		int code = -1;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			code = connection.getResponseCode();
		} catch (Exception e) {
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return new int[] {code, (int) (System.currentTimeMillis() - start)};
	}

	/**
	 * The route to url's host, one hop a line ("1 192.168.1.1"), found by pings whose time to live
	 * grows until the host answers; "*" for a hop that doesn't answer.
	 */
	public static String traceRoute(String url) throws Exception {
		String host = Uri.parse(url).getHost();
		if (host == null)
			host = url;
		String target = InetAddress.getByName(host).getHostAddress();
		StringBuilder sb = new StringBuilder();
		for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
			List<String> lines = PingTester.run("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), target);
			String hop = null;
			boolean reached = false;
			for (String line : lines) {
				if (line.startsWith("From ")) {
					hop = line.substring(5).split("[ :]")[0];
				} else if (line.contains("bytes from ")) {
					hop = target;
					reached = true;
				}
			}
			sb.append(ttl).append(' ').append(hop == null ? "*" : hop).append('\n');
			if (reached)
				break;
		}
		return sb.toString();
	}
}
