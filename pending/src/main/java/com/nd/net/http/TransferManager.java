package com.nd.net.http;

public class TransferManager {

	public static TransferManager getInstance() {
		return null;
	}
}
