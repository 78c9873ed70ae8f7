package com.ralmetix.protocol.base;

/**
 * Connection settings of the pay library's requests.
 */
public class EnvConfig {

	private static EnvConfig instance;

	private final Environment environment = new Environment();

	public static synchronized EnvConfig getInstance() {
		if (instance == null) {
			instance = new EnvConfig();
		}
		return instance;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public static class Environment {
		public int connectTimeout = 15000;
		public int readTimeout = 30000;
	}
}
