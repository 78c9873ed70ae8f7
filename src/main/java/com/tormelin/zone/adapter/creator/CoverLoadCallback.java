/*
 * Handles the result of pulling a detail item's cover. A bitmap is wrapped in a drawable, while a
 * null bitmap or a failed load falls back to a default background drawable. In every case the
 * drawable becomes the item view's background and fades in from alpha 0 to 255.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.os.CompatHelper;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 封面加载回调操作接口
 *
 */
class CoverLoadCallback implements IDrawablePullover.OnPullDrawableListener {
	final DetailWebItemCreator owner;
	final Context context;
	final DetailWebItemCreator.ViewHolder2 holder;
	CoverLoadCallback(DetailWebItemCreator res,Context activity, DetailWebItemCreator.ViewHolder2 holder) {
		owner = res;
		context = activity;
		this.holder = holder;
	}
	
  public void onLoadFailed() {
          Drawable drawable = context.getResources().getDrawable(R.drawable.default_detail_book_bg);
          fadeInDrawable(drawable);
  }

  @Override
  public void onPullDrawable(int resId, Bitmap bitmap, String path) {
          if (bitmap == null) {
                  onLoadFailed();
                  return;
          }
          BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
          fadeInDrawable(drawable);
  }

  private void fadeInDrawable(Drawable drawable) {
          // The spacer's tag marks the holder's background as loaded;
          // DetailWebItemCreator.bindItem only pulls a new cover while that tag is null.
          holder.spacer.setTag(drawable);
          drawable.setAlpha(0);
          CompatHelper.setBackground(holder.itemView, drawable);
          ValueAnimator animator = ValueAnimator.ofInt(0, 255);
          animator.addUpdateListener(new AlphaUpdateListener(this,drawable));
          animator.start();
  }

}
