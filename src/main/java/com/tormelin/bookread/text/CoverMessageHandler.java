/*
 * Runs on the thread that built the adapter. For each CoverLoadResult message whose bitmap is
 * valid and whose view exists, it sets the cover; any other message is ignored.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.tormelin.common.BitmapUtil;

class CoverMessageHandler extends Handler {
	final RecommendPagerAdapter adapter;

	CoverMessageHandler(RecommendPagerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		Object o = msg.obj;
		if (o != null && (o instanceof RecommendPagerAdapter.CoverLoadResult)) {
			RecommendPagerAdapter.CoverLoadResult r = (RecommendPagerAdapter.CoverLoadResult) o;
			
			if(!BitmapUtil.isBitmapInvalid(r.bitmap) && r.view != null){
				r.view.setBookCover(BitmapUtil.toDrawable(r.bitmap));
			}
		}
	}
}
