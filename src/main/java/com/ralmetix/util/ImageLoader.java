/*
 * Downloads images and shows them in ImageViews. load wraps the view, URL, callback and tag in an
 * ImageTask, keeps it in pending and starts an HTTP GET, queuing the request id with a RequestTask
 * that carries the task. ImageResponseHandler takes the finished RequestTask, removes the task
 * from pending, decodes the bytes and posts to the main-looper handler. That posted work sets
 * current and currentBitmap and runs ImageDisplayTask, which consumes them.
 */
package com.ralmetix.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralmetix.network.http.HttpClient;
import com.ralmetix.network.http.ResponseBuffer;
import com.ralmetix.protocol.ResponseManager;
import com.ralmetix.protocol.base.EnvConfig;
import com.ralmetix.protocol.base.RequestQueue;
import com.ralmetix.protocol.base.RequestTask;
import com.ralmetix.protocol.base.ResponseHandler;

import java.util.ArrayList;

public class ImageLoader {
	
	
	/**
	 * Holds each task from load until its response arrives, so the task's view stays referenced
	 * during that time.
	 */
	ArrayList<ImageTask> pending = null;

	ImageTask current = null;
	Bitmap currentBitmap = null;
	
	private ImageLoader() {
		pending = new ArrayList<ImageTask>();
	}
	
	private static ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}
	
	public void load(ImageView target, String url, BitmapCallback callback, int refreshArea) {
		// A null view or URL is ignored without a request; the callback may be null.
		if (target == null || url == null) {
			return;
		}
		ImageTask task = new ImageTask(target, url, callback, refreshArea);
		pending.add(task);
		sendRequest(task);
	}
	
    /**
	 * 发送请求	
	 * @param task
	 * @return 请求id
	 */
	private int sendRequest(ImageTask task) {

		ResponseBuffer resp = new ResponseBuffer();
		RequestTask wrapper = new RequestTask(9998, resp);
		
		wrapper.extra = task;
		// Raw tasks (9998) come back to this loader's handler.
		ResponseManager.getInstance().getHandler().setCallback(responseHandler);
		//开始下载
		int id =  HttpClient.getInstance().get(task.url, resp, null, EnvConfig.getInstance().getEnvironment(), AppContextHolder.getContext());
		//添加结果处理队列
		RequestQueue.getInstance().add(id, wrapper);
		// The returned HTTP request id is also the key of the queued wrapper.
		return id;
	}
	
	private ResponseHandler.Callback responseHandler = new ImageResponseHandler(this);
	
	Runnable displayTask = new ImageDisplayTask(this);
	
	public class ImageTask {
		ImageView target = null; // mandatory
		String url = ""; // mandatory
		BitmapCallback callback = null;
		int tag = 0;
		
		public ImageTask(ImageView target, String url, BitmapCallback callback, int tag) {
			this.target = target;
			this.url = url;
			this.callback = callback;
			this.tag = tag;
		}
	}
	
	private static UiHandler uiHandler;
	
	/**
	 * Double-checked creation of a single handler bound to the main looper, so any work posted to
	 * it runs on the UI thread.
	 */
	static UiHandler getUiHandler() {
		if (uiHandler == null) {
			synchronized (UiHandler.class) {
				if (uiHandler == null) {
					uiHandler = new UiHandler(Looper.getMainLooper());
				}
			}
		}
		return uiHandler;
	}
	
	static final class UiHandler extends Handler {
		public UiHandler(Looper looper) {
			super(looper);
		}
	}
}
