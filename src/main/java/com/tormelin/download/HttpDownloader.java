package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.url.UrlRewriteRule;
import com.tormelin.download.url.UrlRewriters;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.nd.net.http.BytesBuilder;
import com.nd.net.http.HttpCallbacks;
import com.nd.net.http.HttpEngine;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

/**
 * HTTP downloads through the shared HttpEngine. Each sync variant starts the async call, hands its
 * ResultMessage to checkResult, and retries once through the replaced host if the code is
 * non-zero.
 */
public final class HttpDownloader extends DownloadFactory.BaseDownloader {
	
	private Context context;
	private UrlRewriteRule urlConverter;

	protected HttpDownloader(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
		this.urlConverter = UrlRewriters.getDefault();
	}

	@Override
	public ResultMessage download(String paramString1, String paramString2,
			int paramInt) {
		// paramInt is not passed on; overwrite is false and -1 is always used.
		return download(paramString1, paramString2, false, -1);
	}

	@Override
	public ResultMessage download(String paramString1, String paramString2, boolean paramBoolean, int paramInt) {
		return download(paramString1, paramString2, paramBoolean,
				paramInt, null);
	}

	public ResultMessage download(String paramString1, String paramString2, boolean paramBoolean, int paramInt,
			DownloadFactory.ProgressCallback paramProgressCallback) {
		
		// -90 marks "no result yet" for checkResult. Callbacks overwrite it, and only 0 counts as
		// success.
		ResultMessage localResultMessage = new ResultMessage(-90);
		setStatus(0);
		SyncDownloadCallback callback = new SyncDownloadCallback(this,
				paramProgressCallback, localResultMessage);
		this.downloadAsync(paramString1, paramString2, paramBoolean, callback, -1);
		checkResult(localResultMessage, -90);

		// Any non-zero code retries once with NetWriter.replaceUrlHost, reusing the same
		// ResultMessage reset to -90. If that also fails, the original host and its replacement
		// are reported.
		if (localResultMessage.getCode() != 0) {
			// retry once through the replaced host
			localResultMessage.setCode(-90);
			String replacedUrl = NetWriter.replaceUrlHost(paramString1);
			IntResultCallback local2 = new IntResultCallback(this,
					paramProgressCallback, localResultMessage);
			downloadAsync(replacedUrl, paramString2, paramBoolean, local2, -1);
			checkResult(localResultMessage, -90);
			if (localResultMessage.getCode() != 0) {
				try {
					Utils.reportUrlReplace(new URL(paramString1).getHost(),
							NetWriter.replaceUrlHost(paramString1));
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		}
		// Status is reset both before the first attempt and after the last one.
		setStatus(0);
		return localResultMessage;
	}

	protected int startDownload(String paramString1, String paramString2, boolean paramBoolean, HttpCallbacks paramCallbacks, Context paramContext) {
		// The rewritten URL is used both for the request and for building its headers.
		String str = this.urlConverter != null ? this.urlConverter.matches() ? this.urlConverter
				.rewrite(paramString1) : paramString1 : paramString1;
		return HttpEngine.getInstance().download(str, paramString2, paramBoolean,
				getHeaders(str), paramCallbacks, paramContext);
	}

	protected int startRequest(String paramString, BytesBuilder bytesBuilder, HttpCallbacks paramCallbacks, Context paramContext) {

		String str1 = this.urlConverter != null ? this.urlConverter.matches() ? this.urlConverter
				.rewrite(paramString) : paramString : paramString;


		return HttpEngine.getInstance().request(str1, bytesBuilder,
				getHeaders(str1), paramCallbacks, paramContext);
	}

	public void downloadAsync(String paramString1, String paramString2, DownloadFactory.ResultCallback<Integer> paramCallback, int paramInt) {

		this.downloadAsync(paramString1, paramString2, false, paramCallback, -1);

	}

	public void downloadAsync(String paramString1, String paramString2, boolean isOverWrite, DownloadFactory.ResultCallback<Integer> paramCallback, int paramInt) {
		StringBuilder localStringBuilder = new StringBuilder();

		// An empty URL is only logged. The callback is never called, so a sync caller still holds
		// -90.
		if (TextUtils.isEmpty(paramString1)) {
			Log.e("HttpGetDownloadUtils download",
					"URL is null");
			return;
		}

		String mPath = Utils.getValidFilePath(paramString2);
		// The validated path is resolved with 20971520 (20 × 1024 × 1024).
		mPath = StoragePaths.getWritablePath(mPath, 20971520L);
		File fileDirectory = new File(mPath);

		// Only parent directories are created. The file itself is left to the engine.
		if (fileDirectory != null && !fileDirectory.exists()) {
			fileDirectory.getParentFile().mkdirs();

		}

		Logger.debug("url: " + paramString1);
		Logger.debug("FilePath: " + paramString2);
		Logger.debug("isOverWrite " + isOverWrite);

		UrlChecker.check(paramString1);

		// Listeners run in the order added. The completion listener reads the text the text
		// listener accumulated into the same builder.
		HttpCallbacks reader = new HttpCallbacks(getHandler());
		reader.add(new ConnectionStatusListener(this, paramCallback));
		reader.add(new HttpLogStatusListener(this, this.context,
				paramString1, paramCallback));
		reader.add(new TextChunkListener(this, localStringBuilder));
		reader.add(new BuilderCompletionListener(this,
				paramCallback, localStringBuilder));

		reader.add(new FailureListener(this, paramCallback));
		reader.add(new ProgressUpdateListener(this, paramCallback));
		// Timeout, buffer size and retry count are set on the shared engine instance before each
		// download, so the last caller's values apply.
		HttpEngine.getInstance().setTimeout((long) this.getTimeout());
		HttpEngine.getInstance().setBufferSize(this.getBufferSize());
		HttpEngine.getInstance().setRetryCount(this.getRetryCount());

		startDownload(paramString1, mPath, isOverWrite, reader, this.context);
	}

	/**
	 * Unlike downloadAsync, this uses the save path exactly as given, with no validation or
	 * storage resolution.
	 */
	public void downloadFileAsync(String paramString1, String paramString2,
			boolean isOverWrite, DownloadFactory.ResultCallback<Integer> paramCallback, int paramInt) {

		StringBuilder localStringBuilder = new StringBuilder();

		if (TextUtils.isEmpty(paramString1)) {
			Log.e("HttpGetDownloadUtils download",
					"URL is null");
			return;
		}
		
		File fileDirectory = new File(paramString2);
		if(fileDirectory!=null&&!fileDirectory.exists()){
			fileDirectory.getParentFile().mkdirs();
		}
		
		Logger.debug("url: " + paramString1);
		Logger.debug("FilePath: " + paramString2);
		Logger.debug("isOverWrite " + isOverWrite);

		UrlChecker.check(paramString1);
		
		HttpCallbacks reader = new HttpCallbacks(getHandler());
		reader.add(new ConnectStatusHandler(this, paramCallback));
		reader.add(new HttpStatusCallback(this, this.context,
				paramString1, paramCallback));
		reader.add(new TextAppendListener(this, localStringBuilder));
		reader.add(new DownloadCompleteListener(this,
				paramCallback, localStringBuilder));
		
		reader.add(new SessionErrorListener(this, paramCallback));
		reader.add(new ProgressListener(this, paramCallback));
		HttpEngine.getInstance().setTimeout((long) this.getTimeout());
		HttpEngine.getInstance().setBufferSize(this.getBufferSize());
		HttpEngine.getInstance().setRetryCount(this.getRetryCount());
		
		startDownload(paramString1, paramString2,isOverWrite, reader, this.context);
		
	}
	
	@Override
	public byte[] getBytes(String paramString, int paramInt) {
		return downloadBytesWithListener(paramString, paramInt, null);
	}

	public byte[] downloadBytesWithListener(String imgUrl, int paramInt,
			DownloadFactory.ProgressCallback paramProgressCallback) {
		// One BytesBuilder serves both attempts. Its contents are returned even when both fail.
		BytesBuilder localBytesBuilder = new BytesBuilder();
		ResultMessage localResultMessage = new ResultMessage(-90);

		ByteArrayResultCallback byteCallback = new ByteArrayResultCallback(
				this, paramProgressCallback, localBytesBuilder,
				localResultMessage);
		downloadRequestAsync(imgUrl, byteCallback, -1);
		checkResult(localResultMessage, -90);
		if (localResultMessage.getCode() != 0) {

			localResultMessage.setCode(-90);
			String replacedUrl = NetWriter.replaceUrlHost(imgUrl);

			ResponseBytesCallback responseCallback = new ResponseBytesCallback(
					this, paramProgressCallback, localBytesBuilder,
					localResultMessage);
			this.downloadRequestAsync(replacedUrl, responseCallback, -1);
			this.checkResult(localResultMessage, -90);
			if (localResultMessage.getCode() != 0) {
				try {
					Utils.reportUrlReplace(new URL(imgUrl).getHost(), NetWriter.replaceUrlHost(imgUrl));
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}

		}

		return localBytesBuilder.toByteArray();
	}

	public void downloadRequestAsync(String downloadUrl, DownloadFactory.ResultCallback<? super BytesBuilder> paramCallback, int paramInt) {
		String str = downloadUrl;
		if (TextUtils.isEmpty(str)) {
			// An empty URL throws here, whereas downloadAsync only logs and returns.
			throw new NullPointerException("URL is null");
		}

		UrlChecker.check(str);

		// The same BytesBuilder goes to the engine and to CompletionListener, which reads the
		// response bytes from it.
		BytesBuilder localBytes = new BytesBuilder();
		StringBuilder localStringBuilder = new StringBuilder();

		HttpCallbacks reader = new HttpCallbacks(getHandler());
		reader.add(new ConnectStatusListener(this, paramCallback));
		reader.add(new HttpStatusListener(this, this.context, str,
				paramCallback));
		reader.add(new ChunkAppender(this, localStringBuilder));
		reader.add(new CompletionListener(this, paramCallback,
				localBytes, localStringBuilder));

		reader.add(new ExceptionListener(this, paramCallback));

		HttpEngine.getInstance().setTimeout((long) getTimeout());
		HttpEngine.getInstance().setBufferSize(getBufferSize());
		HttpEngine.getInstance().setRetryCount(getRetryCount());
		startRequest(str, localBytes, reader, this.context);
	}

	@Override
	public String downloadString(String paramString, int paramInt) {
		// paramInt is dropped. UTF-8 is the default charset.
		return this.downloadString(paramString, "UTF-8", -1);
	}

	public String downloadString(String paramString1, String paramString2, int paramInt) {
		return this.downloadStringWithListener(paramString1, paramString2, paramInt, null);
	}

	public String downloadStringWithListener(String paramString1, String paramString2, int paramInt,
			DownloadFactory.ProgressCallback paramProgressCallback) {
		StringBuilder localStringBuilder = new StringBuilder();
		ResultMessage localResultMessage = new ResultMessage(-90);
		StringResultCallback stringCallback = new StringResultCallback(this, paramProgressCallback, localStringBuilder, localResultMessage);
		this.downloadStringAsync(paramString1, paramString2, stringCallback, -1);
		checkResult(localResultMessage, -90);
		if (localResultMessage.getCode() != 0) {
			localResultMessage.setCode(-90);
			String replacedUrl = NetWriter.replaceUrlHost(paramString1);
			TextAppendCallback localTextAppendCallback = new TextAppendCallback(this, paramProgressCallback, localStringBuilder, localResultMessage);
			this.downloadStringAsync(replacedUrl, paramString2, localTextAppendCallback, -1);
			this.checkResult(localResultMessage, -90);
			if (localResultMessage.getCode() != 0) {
				try {
					Utils.reportUrlReplace(new URL(paramString1)
							.getHost(), NetWriter.replaceUrlHost(paramString1));
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		}
		return localStringBuilder.toString();
	}

	public void downloadStringAsync(String paramString, DownloadFactory.ResultCallback<String> paramCallback, int paramInt) {
		this.downloadStringAsync(paramString, "UTF-8", paramCallback, -1);
	}

	public void downloadStringAsync(String url, String paramString,
			DownloadFactory.ResultCallback<String> paramCallback, int paramInt) {
		this.downloadRequestAsync(url, new DecodeStringCallback(this, paramString, paramCallback), -1);
	}

	@Override
	public InputStream openStream(String paramString, int paramInt) {
		return this.downloadStreamWithListener(paramString, paramInt, null);
	}

	public InputStream downloadStreamWithListener(String paramString, int paramInt,
			DownloadFactory.ProgressCallback paramProgressCallback) {
		byte[] arrayOfByte = downloadBytesWithListener(paramString, -1, paramProgressCallback);
		// Null or empty bytes yield null, not an empty stream.
		if ((arrayOfByte != null) && (arrayOfByte.length > 0))
			return new BufferedInputStream(new ByteArrayInputStream(arrayOfByte));
		return null;
	}

	public void downloadStreamAsync(String paramString, DownloadFactory.ResultCallback<InputStream> paramCallback, int paramInt) {
		this.downloadStreamAsyncWithListener(paramString, paramCallback, paramInt, null);
	}

	public void downloadStreamAsyncWithListener(String url, DownloadFactory.ResultCallback<InputStream> paramCallback,
			int paramInt, DownloadFactory.ProgressCallback paramProgressCallback) {
		// paramProgressCallback and paramInt are not passed on.
		this.downloadRequestAsync(url, new StreamCallback(this, paramCallback), -1);
	}

	@Override
	public Document getDocument(String paramString, int paramInt) {
		return downloadDocumentWithListener(paramString, paramInt, null);
	}

	public Document downloadDocumentWithListener(String paramString, int paramInt,
			DownloadFactory.ProgressCallback paramProgressCallback) {
		// parseDocument receives null when the download produced no bytes.
		return parseDocument(downloadStreamWithListener(
				paramString, -1, paramProgressCallback));
	}

	public void downloadDocumentAsync(String url, DownloadFactory.ResultCallback<Document> paramCallback, int paramInt) throws Exception {
		this.downloadRequestAsync(url, new XmlDocumentCallback(this, paramCallback), -1);
	}

}
