/*
 * Background job run by the adapter's loader thread that draws one cover bitmap with its title at
 * the adapter's cover size. When the bitmap is valid, it caches it and hands it to the UI thread
 * for binding; otherwise nothing is cached or posted.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.tormelin.bookshelf.BookShelfCoverCache;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.common.BitmapUtil;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.lang.ref.SoftReference;

class CoverLoadTask implements Runnable {

	final RecommendPagerAdapter adapter;
	
	final String path;
	
	final String title;
	
	final int position;

	final StyleBookCoverView view; 
	
	CoverLoadTask(RecommendPagerAdapter adapter,String path,String title,int position,StyleBookCoverView view) {
		super();
		this.adapter = adapter;
		this.path = path;
		this.title = title;
		this.position = position;
		this.view = view;
	}
	
	@Override
	public void run() {
		BookShelfItemHelper.BookShelfItem item = new BookShelfItemHelper.BookShelfItem(path);
		Bitmap bitmap = BookShelfCoverCache.getInstance().drawCoverWithText(item, title, adapter.coverWidth, adapter.coverHeight);
		
		if(!BitmapUtil.isBitmapInvalid(bitmap)){
			// 缓存封面图
			adapter.coverCache.put(adapter.resolveCoverKey(path, title), new SoftReference<Drawable>(BitmapUtil.toDrawable(bitmap)));
			
			// 发信通知UI线程绑定
			if (adapter.uiHandler != null) {
				Message.obtain(
						adapter.uiHandler, 0,
						this.adapter.new CoverLoadResult(position,view,bitmap))
						.sendToTarget();
			}
		}
	}
}
