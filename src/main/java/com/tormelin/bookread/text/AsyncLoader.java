/*
 * Runs book-list fetches and cover-image loads on a cached thread pool and turns their outcome
 * into callback calls through this Handler. fetchData and loadBitmap first post a start message,
 * then submit a TextFetchTask or BitmapLoadTask, which later posts a success or failure message.
 * handleMessage unwraps each message and calls onStart, onSuccess or onFailure. Futures are
 * tracked so release can cancel them, and BitmapLoadTask shares a weakly held bitmap cache with
 * this class.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Uses the no-argument Handler constructor, so messages and callbacks run on the Looper of the
 * thread that calls getInstance.
 */
public class AsyncLoader extends Handler{

	/**
	 * TextFetchTask and BitmapLoadTask post the literals 10001 and 10002 instead of these
	 * constants, so the values must stay in step.
	 */
	private static final int MSG_START = 10000;
	private static final int MSG_SUCCESS = 10001;
	private static final int MSG_FAILURE = 10002;
	
	/**
	 * 线程池
	 */
	private ThreadPoolExecutor executor;
	
	/**
	 * 执行获取数据队列，用于执行相应的取消操作
	 */
	private Map<String, Reference<Future<?>>> futures;
	
	/**
	 * 缓存Bitmap
	 */
	Map<String, Reference<Bitmap>> bitmapCache;
	
	/**
	 * Each call builds a new loader with its own pool and caches.
	 */
	public static AsyncLoader getInstance() {
		return new AsyncLoader();
	}
	
	private AsyncLoader() {
		initialize();
	}
	
	private void initialize() {
		executor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
		// Keys are the hash code of a URL or task turned into a string, so a second request with
		// the same key replaces the earlier entry; the weak reference can go empty once nothing
		// else holds the future.
		futures = new HashMap<String, Reference<Future<?>>>();
		// Keyed by the URL itself and read and written by BitmapLoadTask from pool threads; weak
		// references let unused bitmaps be reclaimed.
		bitmapCache = new HashMap<String, Reference<Bitmap>>();
	}
	
	/**
	 * 执行释放动作
	 */
	public void release() {
		
		// Only queued success and failure deliveries are dropped; a start message already posted
		// can still reach onStart.
		removeMessages(MSG_SUCCESS);
		removeMessages(MSG_FAILURE);
		
		if(futures != null) {
			
			if(!futures.isEmpty()) {
				for(Map.Entry<String, Reference<Future<?>>> entry : futures.entrySet()) {
					if(entry != null) {
						Future<?> future = entry.getValue().get();
						if(future != null) {
							if(!(future.isCancelled() && future.isDone())) {
								future.cancel(true);
							}
						}
					}
				}
				futures.clear();
			}
			futures = null;
		}
		
		if(bitmapCache != null) {
			
			if(!bitmapCache.isEmpty()) {
				
				Bitmap bitmap = null;
				
				for(Map.Entry<String, Reference<Bitmap>> entry : bitmapCache.entrySet()) {
					if(entry != null) {
						bitmap = entry.getValue().get();
						if(!BitmapUtil.isRecycled(bitmap)) {
							bitmap.recycle();
						}
					}
				}
				
				bitmapCache.clear();
			}
			bitmapCache = null;
		}
		
		if(executor != null) {
			if(!executor.isShutdown()) {
				// shutdown refuses new tasks but lets running ones finish, and those can still
				// post their result messages to this handler.
				executor.shutdown();
			}
			// With the executor null, fetchData and loadBitmap post an immediate failure and
			// submit returns null.
			executor = null;
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case MSG_START : {
			LoadMessage data = null;
			if(msg.obj != null && msg.obj instanceof LoadMessage) {
				data = (LoadMessage)msg.obj;
				if(data != null && data.callback != null) {
					data.callback.onStart();
				}
			}
			break;
		}
		case MSG_SUCCESS : {
			LoadMessage data = null;
			if(msg.obj != null && msg.obj instanceof LoadMessage) {
				data = (LoadMessage)msg.obj;
				if(data != null && data.callback != null) {
					data.callback.onSuccess(data.result);
				}
			}
			break;
		}
		case MSG_FAILURE : {
			LoadMessage data = null;
			if(msg.obj != null && msg.obj instanceof LoadMessage) {
				data = (LoadMessage)msg.obj;
				if(data != null && data.callback != null) {
					data.callback.onFailure();;
				}
			}
			break;
		}
		default : {
			super.handleMessage(msg);
			break;
		}
		}
		
	}
	
	/**
	 * 获取书籍列表数据
	 * @param url 访问地址
	 * @param callback 回调对象
	 * @return {@link Future}
	 */
	public Future<?> fetchData(String url, LoadCallback callback) {
		Future<?> future = null;
		
		LoadMessage startMessage = new LoadMessage(null, callback);
		// Posted before the task is submitted, so onStart is queued ahead of the task's own
		// success or failure message.
		sendMessage(obtainMessage(MSG_START, startMessage));
		
		if(executor != null) {
			future = executor.submit(new TextFetchTask(this, url, callback));
			if(futures != null) {
				futures.put(String.valueOf(url.hashCode()), new WeakReference<Future<?>>(future));
			}
		}else {
			LoadMessage failMessage = new LoadMessage(null, callback);
			sendMessage(obtainMessage(MSG_FAILURE, failMessage));
		}
		
		return future;
	}
	
	/**
	 * 加载图片
	 * @param url 访问地址
	 * @param para 目标尺寸
	 * @param callback 回调对象
	 * @return {@link Future}
	 */
	public Future<?> loadBitmap(String url, CoverDrawable para, LoadCallback callback) {
		Future<?> future = null;
		
		LoadMessage startMessage = new LoadMessage(null, callback);
		sendMessage(obtainMessage(MSG_START, startMessage));
		
		if(executor != null) {
			future = executor.submit(new BitmapLoadTask(this, url, callback, para));
			if(futures != null) {
				futures.put(String.valueOf(url.hashCode()), new WeakReference<Future<?>>(future));
			}
		}else {
			LoadMessage failMessage = new LoadMessage(null, callback);
			sendMessage(obtainMessage(MSG_FAILURE, failMessage));
		}
		
		return future;
	}
	
	/**
	 * 添加任务列表队列
	 * @param task 任务对象
	 * @return {@link Future}
	 */
	public Future<?> submit(Runnable task) {
		Future<?> future = null;
		
		// Returns null without submitting when task is null or the loader has been released.
		if(executor != null && task != null) {
			future = executor.submit(task);
			if(futures != null) {
				futures.put(String.valueOf(task.hashCode()), new WeakReference<Future<?>>(future));
			}
		}
		
		return future;
	}
	
	/**
	 * Carries a callback from a worker thread to handleMessage; only success messages carry a
	 * result, and start and failure messages have a null result.
	 */
	static class LoadMessage {
		public LoadResult result;
		public LoadCallback callback;
		
		public LoadMessage(LoadResult result, LoadCallback callback) {
			this.result  = result;
			this.callback = callback;
		}
	}
	
	public interface LoadCallback {

		/**
		 * 开始加载回调函数
		 */
		void onStart();

		/**
		 * 加载成功回调函数
		 * @param result {@link LoadResult}
		 **/
		void onSuccess(LoadResult result);

		/**
		 * 加载失败回调函数
		 */
		void onFailure();
	}
}
