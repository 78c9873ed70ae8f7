package com.nd.net.download;

public class DownloadEngine {

	public static DownloadEngine getInstance() {
		return null;
	}
}
