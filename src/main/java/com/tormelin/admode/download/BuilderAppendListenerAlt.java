/*
 * Collects a text response by appending every data chunk the engine reports, whatever its task id,
 * to the caller's builder, which keeps growing until the caller reads it.
 */
package com.tormelin.admode.download;

import com.nd.net.download.TaskObserver;

class BuilderAppendListenerAlt implements TaskObserver.OnDataListener {
	 final DefaultDownloader action;
	    final StringBuilder builder;

	    BuilderAppendListenerAlt(DefaultDownloader action, StringBuilder builder)
	    {
	        this.action = action;
	        this.builder = builder;
	    }

	    @Override
	    public void onData(int id, String data)
	    {
	        builder.append(data);
	    }
}
