package com.tormelin.common.data;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.changdulib.env.LibEnvironment;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.protocol.ProtocolEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Pulls protocol data: the reply to a url is fetched through the app's downloader, parsed into the
 * asked response class and handed to a {@link DataPullListener} on this pullover's looper. A reply
 * can be kept in a cache file and read back from it.
 */
public class DataPullover {

	/** The url form of the protocol: act=... or qt=... */
	public enum Protocol {
		ACT, QT
	}

	/**
	 * Handed back unchanged with the result of a pull, so that a listener can tell its pulls apart.
	 */
	public static class PullResult {
		public int flag;
		/** Set when the result came from a cache file that is out of date. */
		public boolean isOverdue;

		public PullResult() {
		}

		public PullResult(int flag) {
			this.flag = flag;
		}

		/** What a listener shows the user when the pull failed. */
		@Override
		public String toString() {
			return LibEnvironment.getContext().getString(com.tormelin.R.string.network_anomaly);
		}
	}

	/** No reply, or a reply that could not be parsed, and no cache to stand in. */
	public static final int ERROR_NO_DATA = -1;

	/** A cache file older than this is out of date. */
	private static final long CACHE_EXPIRE_MILLIS = 24 * 60 * 60 * 1000L;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Handler handler;

	private final List<Future<?>> futures = new ArrayList<Future<?>>();

	/** Raised by each cancel; a pull delivers only while the value it started with stands. */
	private volatile int generation;

	public DataPullover() {
		this(Looper.getMainLooper());
	}

	public DataPullover(Looper looper) {
		handler = new Handler(looper);
	}

	// ---------------------------------------------------------------- asynchronous pulls

	/**
	 * Pulls url on a worker thread and hands the parsed reply to listener. A reply is written to
	 * cachePath (a file path, or a key kept in the cache folder). When nothing arrives and useCache
	 * is set, the cached copy stands in, marked overdue.
	 */
	public <T> Future<?> pullNdData(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, boolean useCache) {
		return submit(protocol, code, url, null, clazz, flag, cachePath, listener, useCache, true);
	}

	public <T> Future<?> pull(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, boolean useCache,
			boolean saveCache) {
		return submit(protocol, code, url, null, clazz, flag, cachePath, listener, useCache, saveCache);
	}

	public <T> Future<?> pullData(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, boolean useCache) {
		return pullNdData(protocol, code, url, clazz, flag, cachePath, listener, useCache);
	}

	public <T> Future<?> pull(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, boolean useCache) {
		return pullNdData(protocol, code, url, clazz, flag, cachePath, listener, useCache);
	}

	public <T> Future<?> request(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, boolean useCache) {
		return pullNdData(protocol, code, url, clazz, flag, cachePath, listener, useCache);
	}

	public <T> Future<?> requestData(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, boolean useCache) {
		return pullNdData(protocol, code, url, clazz, flag, cachePath, listener, useCache);
	}

	public <T> Future<?> pullAsync(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, boolean useCache) {
		return pullNdData(protocol, code, url, clazz, flag, cachePath, listener, useCache);
	}

	public <T> Future<?> pullDataAsync(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, boolean useCache) {
		return pullNdData(protocol, code, url, clazz, flag, cachePath, listener, useCache);
	}

	/**
	 * Posts body to url (a GET when body is null) and hands the parsed reply to listener.
	 */
	public <T> Future<?> postData(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, byte[] body) {
		return submit(protocol, code, url, body, clazz, flag, cachePath, listener, false, true);
	}

	public <T> Future<?> pull(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, byte[] body) {
		return postData(protocol, code, url, clazz, flag, cachePath, listener, body);
	}

	public <T> Future<?> pullData(Protocol protocol, int code, String url, Class<T> clazz,
			PullResult flag, String cachePath, DataPullListener<T> listener, byte[] body) {
		return postData(protocol, code, url, clazz, flag, cachePath, listener, body);
	}

	/**
	 * Reads the cache file at path and hands the parsed response to listener, on a worker thread
	 * when async is set, else on this thread. flag.isOverdue tells an out-of-date file.
	 */
	public <T> void pullCachedData(final Protocol protocol, final int code, final Class<T> clazz,
			final PullResult flag, final String path, boolean async, final DataPullListener<T> listener) {
		final int startGeneration = generation;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				T response = readCache(protocol, clazz, path);
				if (response != null && flag != null) {
					flag.isOverdue = isCacheExpired(path);
				}
				deliver(startGeneration, code, response, flag, listener);
			}
		};
		if (async) {
			track(EXECUTOR.submit(task));
		} else {
			task.run();
		}
	}

	public <T> void pullCache(Protocol protocol, int code, Class<T> clazz, PullResult flag,
			String path, boolean async, DataPullListener<T> listener) {
		pullCachedData(protocol, code, clazz, flag, path, async, listener);
	}

	// ---------------------------------------------------------------- synchronous pulls

	/**
	 * Pulls url on this thread and returns the parsed reply, or null.
	 */
	public <T> T pullNdData(Protocol protocol, int code, String url, Class<T> clazz) {
		return parse(clazz, download(url, null));
	}

	public <T> T pullData(Protocol protocol, int code, String url, Class<T> clazz) {
		return pullNdData(protocol, code, url, clazz);
	}

	public <T> T pull(Protocol protocol, int code, String url, Class<T> clazz) {
		return pullNdData(protocol, code, url, clazz);
	}

	public <T> T pullSync(Protocol protocol, int code, String url, Class<T> clazz) {
		return pullNdData(protocol, code, url, clazz);
	}

	public <T> T requestData(Protocol protocol, int code, String url, Class<T> clazz) {
		return pullNdData(protocol, code, url, clazz);
	}

	public <T> T requestSync(Protocol protocol, int code, String url, Class<T> clazz) {
		return pullNdData(protocol, code, url, clazz);
	}

	public <T> T getNdData(Protocol protocol, int code, String url, Class<T> clazz) {
		return pullNdData(protocol, code, url, clazz);
	}

	public <T> T getData(Protocol protocol, int code, String url, Class<T> clazz) {
		return pullNdData(protocol, code, url, clazz);
	}

	public <T> T fetchData(Protocol protocol, int code, String url, Class<T> clazz) {
		return pullNdData(protocol, code, url, clazz);
	}

	// ---------------------------------------------------------------- cache

	/**
	 * Reads and parses the cache file that cachePath names; null when there is none.
	 */
	public <T> T readCache(Protocol protocol, Class<T> clazz, String cachePath) {
		File file = cacheFile(cachePath);
		if (file == null || !file.isFile() || file.length() == 0) {
			return null;
		}
		return parse(clazz, readFile(file));
	}

	public <T> T pullSync(Protocol protocol, Class<T> clazz, String cachePath) {
		return readCache(protocol, clazz, cachePath);
	}

	public <T> T getCachedResponse(Protocol protocol, Class<T> clazz, String cachePath) {
		return readCache(protocol, clazz, cachePath);
	}

	public <T> T loadCachedData(Protocol protocol, Class<T> clazz, String cachePath) {
		return readCache(protocol, clazz, cachePath);
	}

	public <T> T getCachedData(Protocol protocol, Class<T> clazz, String cachePath) {
		return readCache(protocol, clazz, cachePath);
	}

	public <T> T readData(Protocol protocol, Class<T> clazz, String cachePath) {
		return readCache(protocol, clazz, cachePath);
	}

	/**
	 * The cache file path of a pull: one per protocol, code, response class and parameters
	 * (a ContentValues, a url or any other key).
	 */
	public String getCachePath(Protocol protocol, int code, PullResult flag, Object params, Class<?> clazz) {
		StringBuilder key = new StringBuilder();
		key.append(clazz == null ? "" : clazz.getName()).append('|');
		if (params instanceof ContentValues) {
			ContentValues values = (ContentValues) params;
			for (String name : new TreeSet<String>(values.keySet())) {
				key.append(name).append('=').append(values.getAsString(name)).append('&');
			}
		} else if (params != null) {
			key.append(params);
		}
		File dir = new File(cacheRoot(), protocol.name().toLowerCase());
		return new File(dir, code + "_" + md5(key.toString())).getAbsolutePath();
	}

	public String getCacheKey(Protocol protocol, int code, PullResult flag, Object params, Class<?> clazz) {
		return getCachePath(protocol, code, flag, params, clazz);
	}

	public String buildCacheKey(Protocol protocol, int code, PullResult flag, Object params, Class<?> clazz) {
		return getCachePath(protocol, code, flag, params, clazz);
	}

	public String buildCachePath(Protocol protocol, int code, PullResult flag, Object params, Class<?> clazz) {
		return getCachePath(protocol, code, flag, params, clazz);
	}

	public String getCacheFilePath(Protocol protocol, int code, PullResult flag, Object params, Class<?> clazz) {
		return getCachePath(protocol, code, flag, params, clazz);
	}

	public String pull(Protocol protocol, int code, PullResult flag, Object params, Class<?> clazz) {
		return getCachePath(protocol, code, flag, params, clazz);
	}

	/**
	 * True when the cache file is missing or older than a day.
	 */
	public boolean isCacheExpired(String cachePath) {
		File file = cacheFile(cachePath);
		return file == null || !file.isFile()
				|| System.currentTimeMillis() - file.lastModified() > CACHE_EXPIRE_MILLIS;
	}

	// ---------------------------------------------------------------- cancelling

	/**
	 * Cancels the pulls under way; their listeners are not called. The pullover stays usable.
	 */
	public void cancelAll() {
		synchronized (futures) {
			generation++;
			for (Future<?> future : futures) {
				future.cancel(true);
			}
			futures.clear();
		}
	}

	public void cancel() {
		cancelAll();
	}

	public void cancelCurrent() {
		cancelAll();
	}

	public void cancelPull() {
		cancelAll();
	}

	public void clearListeners() {
		cancelAll();
	}

	public void release() {
		cancelAll();
	}

	public void destroy() {
		cancelAll();
	}

	public void shutdown() {
		cancelAll();
	}

	// ---------------------------------------------------------------- inner work

	private <T> Future<?> submit(final Protocol protocol, final int code, final String url,
			final byte[] body, final Class<T> clazz, final PullResult flag, final String cachePath,
			final DataPullListener<T> listener, final boolean useCache, final boolean saveCache) {
		final int startGeneration = generation;
		return track(EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				byte[] data = download(url, body);
				T response = parse(clazz, data);
				if (response != null) {
					if (saveCache) {
						writeCache(cachePath, data);
					}
				} else if (useCache) {
					response = readCache(protocol, clazz, cachePath);
					if (response != null && flag != null) {
						flag.isOverdue = true;
					}
				}
				deliver(startGeneration, code, response, flag, listener);
			}
		}));
	}

	private <T> void deliver(final int startGeneration, final int code, final T response,
			final PullResult flag, final DataPullListener<T> listener) {
		if (listener == null || startGeneration != generation) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (startGeneration != generation) {
					return;
				}
				if (response != null) {
					listener.onPulled(code, response, flag);
				} else {
					listener.onError(code, ERROR_NO_DATA, flag);
				}
			}
		});
	}

	private Future<?> track(Future<?> future) {
		synchronized (futures) {
			for (int i = futures.size() - 1; i >= 0; i--) {
				if (futures.get(i).isDone()) {
					futures.remove(i);
				}
			}
			futures.add(future);
		}
		return future;
	}

	/**
	 * Fetches url through the app's downloader: a POST of body, or a GET when body is null.
	 */
	static byte[] download(String url, byte[] body) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			DownloadFactory.Downloader downloader = DownloadManager.create(
					body == null ? DownloadFactory.HttpType.get : DownloadFactory.HttpType.post);
			if (body != null) {
				downloader.setPostData(body);
				// the bodies posted here are ProtocolEncoder's parts: the server finds them by its boundary
				downloader.setContentType(ProtocolEncoder.getContentType());
			}
			return downloader.download(url, -1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the response class from a reply; inner classes of ProtocolData hang on its instance.
	 */
	static <T> T parse(Class<T> clazz, byte[] data) {
		if (clazz == null || data == null || data.length == 0) {
			return null;
		}
		try {
			if (clazz.getEnclosingClass() == ProtocolData.class && !Modifier.isStatic(clazz.getModifiers())) {
				Constructor<T> constructor = clazz.getDeclaredConstructor(ProtocolData.class, byte[].class);
				constructor.setAccessible(true);
				return constructor.newInstance(ProtocolData.getInstance(), data);
			}
			Constructor<T> constructor = clazz.getDeclaredConstructor(byte[].class);
			constructor.setAccessible(true);
			return constructor.newInstance(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static File cacheRoot() {
		return new File(LibEnvironment.getContext().getCacheDir(), "pullover");
	}

	/**
	 * An absolute path names its own file; any other key is kept in the cache folder.
	 */
	private static File cacheFile(String cachePath) {
		if (TextUtils.isEmpty(cachePath)) {
			return null;
		}
		File file = new File(cachePath);
		return file.isAbsolute() ? file : new File(new File(cacheRoot(), "keys"), md5(cachePath));
	}

	private static void writeCache(String cachePath, byte[] data) {
		File file = cacheFile(cachePath);
		if (file == null) {
			return;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	static byte[] readFile(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}
