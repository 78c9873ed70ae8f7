/*
 * Runs on a pool thread to produce a cover bitmap for AsyncLoader. It answers from the loader's
 * weak cache when it can, and otherwise downloads the image and caches it. Either way it posts
 * success or failure back to the loader.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;

import java.lang.ref.WeakReference;

class BitmapLoadTask implements Runnable {
	
	final AsyncLoader owner;
	final String url;
	final CoverDrawable targetSize;
	final AsyncLoader.LoadCallback callback;
	
	BitmapLoadTask(AsyncLoader owner, String url, AsyncLoader.LoadCallback callback, CoverDrawable targetSize) {
		this.owner = owner;
		this.url = url;
		this.callback = callback;
		this.targetSize = targetSize;
	}
	
	@Override
	public void run() {
		
		// A cache hit needs a non-empty url, a live cache and a bitmap that is not yet recycled;
		// otherwise the task falls through to the download.
		if(!TextUtils.isEmpty(url) && owner.bitmapCache != null && owner.bitmapCache.containsKey(url)) {
			 Bitmap bitmap = owner.bitmapCache.get(url).get();
			 if(!BitmapUtil.isRecycled(bitmap)) {
				LoadResult result = new LoadResult();
				result.setCode("0");
				result.setData(bitmap);
				owner.sendMessage(owner.obtainMessage(10001, new AsyncLoader.LoadMessage(result, callback)));
				return;
			 }
		}
		
		LoadResult result = ReadDataLoader.downloadBitmap(url, targetSize);
		
		// Success depends on the "0" code alone, so onSuccess can receive a result whose data is
		// null when decoding failed; only Bitmap data is cached.
		if(result != null && "0".equals(result.getCode())) {
			Object data = result.getData();
			if(data != null && data instanceof Bitmap && owner.bitmapCache != null) {
				Bitmap bitmap = (Bitmap)data;
				owner.bitmapCache.put(url, new WeakReference<Bitmap>(bitmap));
			}
			owner.sendMessage(owner.obtainMessage(10001, new AsyncLoader.LoadMessage(result, callback)));
		}else {
			owner.sendMessage(owner.obtainMessage(10002, new AsyncLoader.LoadMessage(null, callback)));
		}
	}
}
