package com.tormelin.bookread.text.textpanel;

import android.view.View;

import com.tormelin.advertise.AdView2;
import com.tormelin.bookread.ChapterAdView;

/**
 * Pauses the ad shown in one page holder (posted to the holder's thread).
 */
class AdPauseTask implements Runnable {
	final ReadAdManager manager;
	final ChapterAdView adView;

	AdPauseTask(ReadAdManager manager, ChapterAdView adView) {
		this.manager = manager;
		this.adView = adView;
	}

	/**
	 * Pauses only the first child, which may be the AdView2 itself or carry it as its tag.
	 */
	@Override
	public void run() {
		View child = adView.advertContent.getChildAt(0);
		if (child == null) {
			return;
		}
		if (child instanceof AdView2) {
			((AdView2) child).pause();
		}
		if (child.getTag() instanceof AdView2) {
			((AdView2) child.getTag()).pause();
		}
	}
}
