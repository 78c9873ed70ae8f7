package com.tormelin.util.net;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pings the host of a URL with the system's ping command. */
public class PingTester {

	private static final Pattern ADDRESS = Pattern.compile("\\(([0-9.]+)\\)");

	private static final Pattern LOSS = Pattern.compile("([0-9.]+%) packet loss");

	/**
	 * Pings url's host four times: its address, the ping's summary of the round-trip times, and the
	 * share of lost packets (null when ping told none).
	 */
	public String[] ping(String url) throws IOException {
		String host = Uri.parse(url).getHost();
		if (host == null)
			host = url;
		String[] result = new String[3];
		result[0] = host;
		result[1] = "";
		for (String line : run("ping", "-c", "4", "-W", "2", host)) {
			Matcher m = ADDRESS.matcher(line);
			if (line.startsWith("PING") && m.find())
				result[0] = m.group(1);
			m = LOSS.matcher(line);
			if (m.find())
				result[2] = m.group(1);
			if (line.startsWith("rtt") || line.startsWith("round-trip"))
				result[1] = line;
		}
		return result;
	}

	/** Runs the command and gives the lines that it writes. */
	static List<String> run(String... command) throws IOException {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		} finally {
			reader.close();
			process.destroy();
		}
		return lines;
	}
}
