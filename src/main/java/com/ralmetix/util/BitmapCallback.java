/*
 * Receives a decoded bitmap together with the int tag passed to ImageLoader.load.
 */
package com.ralmetix.util;

import android.graphics.Bitmap;

/**
 * bitmap 返回接口
 * 
 */
public interface BitmapCallback {
	
	void onBitmapReady(Bitmap bitmap, int refreshArea);

}
