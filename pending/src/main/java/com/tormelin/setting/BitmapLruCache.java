package com.tormelin.setting;

import android.graphics.Bitmap;
import android.util.Log;

final class BitmapLruCache extends changdu.android.support.v4.c.a_2 {

    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * The one-letter hooks of the base class forward to the named methods below.
     */
    @Override
    protected void a(boolean arg0, Object arg1, Object arg2, Object arg3) {
        logDuplicate(arg0, (String) arg1, (Bitmap) arg2, (Bitmap) arg3);
    }

    @Override
    protected void b(Object key, Object bitmap) {
        releaseBitmap((String) key, (Bitmap) bitmap);
    }

    @Override
    protected int c(Object key, Object value) {
        return sizeOfBitmap((String) key, (Bitmap) value);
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
