package com.nd.net.http;

public interface HttpCallbacks {

	public interface CompleteListener {
		void onComplete(int sessionId, int resultCode);
	}

	public interface TextListener {
		void onText(int sessionId, String text);
	}
}
