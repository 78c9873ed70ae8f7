/*
 * Fetches a count from the server on a background thread and hands it to a callback on the main
 * thread. The background step requests an XML document, requires resultState/code to be "0",
 * parses data/Count, and wraps a positive count with the session's user name; every other outcome
 * yields null. onPostExecute routes through deliverResult, which calls the callback only when both
 * the callback and the result are non-null.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.XmlUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.UserSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BookCountTask extends AsyncTask<String, Void, BookCountResult>{
	
	private ResultCallback<BookCountResult> callback = null;
	
	@Override
	protected BookCountResult doInBackground(String... params)
	{
		return fetchBookCount(params);
	}
	
	@Override
	protected void onPostExecute(BookCountResult result)
	{
		deliverResult(result);
	}

	public BookCountTask(ResultCallback<BookCountResult> callback)
	{
		this.callback = callback;
	}

	protected BookCountResult fetchBookCount(String... userName)
	{
		String url = UrlUtil.buildUrl("");

		Document doc = DownloadManager.create(DownloadFactory.HttpType.get).getDocument(url, -1);
		if (doc != null)
		{
			Element root = doc.getDocumentElement();
			if (XmlUtil.getNodeText(root, "resultState/code").equals("0"))
			{
				String data = XmlUtil.getNodeText(root, "data/Count");
				// Stays 0 when Count is empty or not a number, so such responses end as null; for
				// example "abc" logs the exception and the method returns null.
				int newSize = 0;
				if (!TextUtils.isEmpty(data))
				{
					try
					{
						newSize = Integer.parseInt(data);
					}
					catch (NumberFormatException e)
					{
						Logger.logException(e);
					}
				}
				// A count of 0 or below is treated like a failure and also returns null.
				if (newSize > 0)
				{
					// The name comes from UserSession.getUserName(), not from the params.
					return new BookCountResult(UserSession.getUserName(), newSize);
				}
			}
		}
		
		return null;
	}

	protected void deliverResult(BookCountResult result)
	{
		super.onPostExecute(result);

		if (callback != null && result != null)
		{
			callback.onResult(result);
		}
	}
}
