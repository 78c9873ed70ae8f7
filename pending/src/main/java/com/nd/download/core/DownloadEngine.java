package com.nd.download.core;

public class DownloadEngine {

	public static DownloadEngine getInstance() {
		return null;
	}
}
