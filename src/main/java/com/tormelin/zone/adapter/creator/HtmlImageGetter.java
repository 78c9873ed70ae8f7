/*
 * Supplies drawables for img tags while HtmlTextTask parses HTML, fetching each source's bitmap
 * through the task's image pullover and rounding it, or using a fixed resource when no bitmap
 * comes back.
 */
package com.tormelin.zone.adapter.creator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.tormelin.R;
import com.tormelin.common.data.BitmapHelper.RoundBitmapMaker;

class HtmlImageGetter implements Html.ImageGetter {
	final HtmlTextTask task;

	HtmlImageGetter(HtmlTextTask task) {
		this.task = task;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable result = null;
		Bitmap bitmap = task.imagePullover.pullDrawabeSync(task.context, source);
		if (bitmap != null) {
			int l = bitmap.getWidth();
			int w = bitmap.getHeight();
			// The third argument is half the shorter side, so an 80x60 bitmap gives 30.
			RoundBitmapMaker brm = new RoundBitmapMaker(l, w, Math.min(l, w) / 2);
			bitmap = brm.makeRounded(bitmap);
			result = new BitmapDrawable(bitmap);
		} else {
			result = task.context.getResources().getDrawable(R.drawable.account_unsel);
		}
		if (result != null) {
			// Every drawable is forced to a size-by-size square, whatever the bitmap's aspect
			// ratio.
			result.setBounds(0, 0, task.getSize(), task.getSize());
		}
		return result;
	}
}
