/*
 * Downloads one URL into a temp .dat file beside savePath on its own runnable, resuming a partial
 * file with a Range request, and renames it to savePath when the stream ends. Events go to the
 * DownloadProgressListener, which setListener must supply before run, because run calls it without
 * a null check. Network waits and exception retries share one counter. cancel sets a volatile flag
 * that the read loop checks between chunks.
 */
package com.tormelin.download;

import com.tormelin.download.url.UrlRewriteRule;
import com.tormelin.download.url.UrlRewriters;
import com.tormelin.payment.PaymentRunnable;
import com.tormelin.util.file.FileBytes;
import com.nd.net.http.ConnectionHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread extends PaymentRunnable{
	private String url;
	private String savePath;
	private DownloadProgressListener listener;
	private volatile boolean cancelled;
	private boolean prebuffering;
	private int retryCount = 0;
	private UrlRewriteRule urlConverter = UrlRewriters.getDefault();

	public FileDownloadThread(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
		cancelled = false;
	}

	@Override
	public void run() {
		InputStream inStream = null;
		RandomAccessFile raf = null;
		try {
			prebuffering = true;
			if (this.url != null && DownloadManager.isNetworkAvailable()) {
				String url = urlConverter != null&&urlConverter.matches()?urlConverter.rewrite(this.url):this.url;
				URL reader = new URL(url);
				URLConnection conn = reader.openConnection();
				ConnectionHelper.prepare(url, conn);
				conn.setConnectTimeout(3000);
				int startPos = 0;
				// String.replace swaps every ".mp3", and a savePath without one makes the temp
				// path equal savePath.
				String tempPath = savePath.replace(".mp3", ".dat");
				File file = new File(tempPath);
				if(!file.exists()){
					// The folder is made on the first download (the voice folder of a fresh install).
					file.getParentFile().mkdirs();
					file.createNewFile();
				}else{
					// An existing temp file is resumed: its length becomes both the write offset
					// and the first byte asked for.
					startPos = (int)file.length();
					conn.setRequestProperty("Range", "bytes=" + startPos + "-");// 设置获取实体数据的范围
				}
				
				inStream = conn.getInputStream();
				// Absolute index of the last byte: 200000 bytes on disk plus a 300000-byte
				// response gives 499999. An unknown length (-1) gives startPos - 2.
				int endPos = conn.getContentLength()+startPos-1;
				byte[] b = new byte[10240];
				int read;
				raf = new RandomAccessFile(tempPath,"rwd");
				raf.seek(startPos);
				while ((read = inStream.read(b)) != -1) {
					// Waits through up to six 2-second sleeps for the network. The counter is
					// reset after every written chunk, so the limit applies to one outage, not to
					// the whole download.
					while(!DownloadManager.isNetworkAvailable()){
						if(this.retryCount < 6){
							this.retryCount++;
							Thread.sleep(2000);
							continue;
						}else{
							this.retryCount = 0;
							listener.onFailed();
							raf.close();
							inStream.close();
							return;
						}
					}
					{
						this.retryCount = 0;
						// Checked before writing, so a cancelled download keeps the bytes written
						// so far in the temp file for a later resume.
						if (cancelled) {
							raf.close();
							inStream.close();
							return;
						}
						raf.write(b, 0, read);
						startPos += read;
						// Nothing is reported until 600 × 1024 = 614400 bytes are on disk,
						// counting resumed bytes. Then onBufferReady fires once. A shorter file
						// only gets onComplete.
						if(prebuffering && startPos < 600*1024){
							continue;
						}else if(prebuffering && startPos >= 600*1024){
							prebuffering = false;
							listener.onBufferReady(tempPath,endPos);
						}
						listener.onProgress(startPos);//刷新进度
						Thread.sleep(100);
					}
				}
				new File(tempPath).renameTo(new File(savePath));
				listener.onComplete(savePath);
				raf.close();
				inStream.close();
			}else{//url为null或无网络时结束线程
				listener.onFailed();
				return;
			}
		} catch (Exception e) {
			FileBytes.close(raf);
			FileBytes.close(inStream);
			// Retries by calling run again after one second, up to six times. The new run reopens
			// the connection and resumes from the temp file's length.
			if(this.retryCount < 6){
				try {
					this.retryCount++;
					Thread.sleep(1000L);
					run();
				} catch (InterruptedException e1) {
					listener.onFailed();
				}
			}else{
				this.retryCount = 0;
				listener.onFailed();
			}
		}
	}

	public void cancel() {
		cancelled = true;
	}

	public void setListener(DownloadProgressListener progressListener) {
		listener = progressListener;
	}

	public interface DownloadProgressListener {
		public void onFailed();

		public void onProgress(long progressCount);

		public void onComplete(String localFilePath);
		
		public void onBufferReady(String cacheFilePath,long endPos);
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
