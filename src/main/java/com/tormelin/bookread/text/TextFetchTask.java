/*
 * Pool-thread job for AsyncLoader.fetchData that loads the book list and posts success only for
 * code "0". Any other outcome posts failure with a null result, so onFailure never sees the server
 * code.
 */
package com.tormelin.bookread.text;

class TextFetchTask implements Runnable {
	
	final AsyncLoader owner;
	final String url;
	final AsyncLoader.LoadCallback callback;
	
	TextFetchTask(AsyncLoader owner, String url, AsyncLoader.LoadCallback callback) {
		this.owner = owner;
		this.url = url;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		
		LoadResult result = ReadDataLoader.fetchBookList(url);
		
		if(result != null && "0".equals(result.getCode())) {
			AsyncLoader.LoadMessage message = new AsyncLoader.LoadMessage(result, callback);
			// 10001 and 10002 must match AsyncLoader's MSG_SUCCESS and MSG_FAILURE.
			owner.sendMessage(owner.obtainMessage(10001, message));
		}else {
			AsyncLoader.LoadMessage message = new AsyncLoader.LoadMessage(null, callback);
			owner.sendMessage(owner.obtainMessage(10002, message));
		}
	}
}
