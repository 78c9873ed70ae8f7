package com.nd.net.http;

import android.os.Handler;

import com.nd.net.client.listener.OnCompleteListener;
import com.nd.net.client.listener.OnConnectListener;
import com.nd.net.client.listener.OnDataListener;
import com.nd.net.client.listener.OnErrorListener;
import com.nd.net.client.listener.OnProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The listeners of one HttpEngine request, told on the handler's thread in the order that they
 * were added.
 */
public class HttpCallbacks {

	public interface CompleteListener extends OnCompleteListener {
	}

	public interface TextListener {
		void onText(int sessionId, String text);
	}

	private final Handler handler;
	private final List<Object> listeners = new ArrayList<Object>();

	public HttpCallbacks(Handler handler) {
		this.handler = handler;
	}

	/** Adds a listener of one or more of HttpEngine's kinds, a TextListener or a CompleteListener. */
	public void add(Object listener) {
		listeners.add(listener);
	}

	Transfer transfer(String url, byte[] postData, Map<?, ?> headers) {
		return new Transfer(url, postData, headers, handler) {
			@Override
			protected void onConnect(int status) {
				for (Object l : listeners) {
					if (l instanceof OnConnectListener) {
						((OnConnectListener) l).onConnect(sessionId, status);
					}
				}
			}

			@Override
			protected void onHttpStatus(int status) {
				for (Object l : listeners) {
					if (l instanceof HttpRequest.OnHttpStatusListener) {
						((HttpRequest.OnHttpStatusListener) l).onHttpStatus(sessionId, status);
					}
				}
			}

			@Override
			protected void onText(String text) {
				for (Object l : listeners) {
					if (l instanceof OnDataListener) {
						((OnDataListener) l).onData(sessionId, text);
					}
					if (l instanceof TextListener) {
						((TextListener) l).onText(sessionId, text);
					}
				}
			}

			@Override
			protected void onProgress(long done, long total) {
				for (Object l : listeners) {
					if (l instanceof OnProgressListener) {
						((OnProgressListener) l).onProgress(sessionId, share(done, total, 100));
					}
				}
			}

			@Override
			protected void onError(int statusCode, Exception e) {
				for (Object l : listeners) {
					if (l instanceof OnErrorListener) {
						((OnErrorListener) l).onError(sessionId, statusCode, e);
					}
				}
			}

			@Override
			protected void onComplete(int resultCode) {
				for (Object l : listeners) {
					if (l instanceof OnCompleteListener) {
						((OnCompleteListener) l).onComplete(sessionId, resultCode);
					}
				}
			}
		};
	}
}
