package com.tormelin.setting;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

final class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * LruCache's hooks forward to the named methods below: a removed or replaced entry is logged
     * and released.
     */
    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        logDuplicate(evicted, key, oldValue, newValue);
        releaseBitmap(key, oldValue);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    /**
     * 计算Bitmap的实际大小
     *
     * @param bitmap
     * @return
     */
    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // Bitmap首地址到末地址的内存大小
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 释放Bitmap时，从ImageLoader中移除对应的key
     *
     * @param bitmap
     */
    protected void releaseBitmap(String key, Bitmap bitmap) {
        // Removal from this cache also evicts the key from ImageLoader, keeping both in step.
        ImageLoader.evict(key);
    }

    /**
     * 条目被替换而非淘汰时，记录重复添加的图片
     *
     * @param createFlag
     * @param key
     * @param user_over_flower
     * @param l
     */
    protected void logDuplicate(boolean createFlag, String key, Bitmap user_over_flower, Bitmap l) {
        // Logs only when createFlag is false.
        if (!createFlag) {
            Log.i("hello", "有重复图片添加   " + key);
        }
    }
	
}
