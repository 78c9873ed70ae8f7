package com.nd.downloader.core;

public class Downloader {

	public interface ErrorListener {
		void onError(int taskId, int statusCode);
	}

	public interface ResultListener {
		void onResult(int taskId, int resultCode);
	}
}
