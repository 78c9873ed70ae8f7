package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.common.bitmaps.BitmapProcessor;

import java.io.File;

/**
 * Pulls images by url (or local path) into views, or hands them to a listener. Sizes of 0 keep
 * the image's own size; a radius above 0 rounds its corners.
 */
public interface IDrawablePullover {

	/**
	 * Gets a pulled image on the main thread; bitmap is null when the pull failed.
	 */
	public interface OnPullDrawableListener {
		public void onPullDrawable(int resId, Bitmap bitmap, String url);
	}

	public void pullForImageView(String url, ImageView view);

	public void pullForImageView(String url, int defaultResId, ImageView view);

	public void pullForImageView(String url, int defaultResId, int width, int height, int radius, ImageView view);

	public void pullForImageView(String url, int defaultResId, int width, int height, int radius, int cornerFlags, ImageView view);

	public void pullForViewBg(String url, int defaultResId, int width, int height, int radius, View view);

	public void pullDrawable(Context context, String url, int defaultResId, int width, int height, OnPullDrawableListener listener);

	public void pullDrawable(Context context, String url, int defaultResId, int width, int height, int radius, OnPullDrawableListener listener);

	public void pullDrawable(Context context, String url, int defaultResId, String saveKey, BitmapProcessor processor, OnPullDrawableListener listener);

	public Bitmap pullDrawabeSync(Context context, String url);

	public Bitmap pullDrawabeSync(Context context, String url, int width, int height);

	public void loadImage(String url, OnPullDrawableListener listener);

	/** The file that holds, or will hold, the image of url. */
	public File getFile(String url);

	/** Holds pulls back while list flings; scrollListener still gets every scroll event. */
	public void pauseOnscroll(AbsListView listView, AbsListView.OnScrollListener scrollListener);

	/** Lets held pulls go on, after a pause or a fling. */
	public void resume();

	public void clearCache(Context context);

	public void releaseHolderCache();

	public void releaseResource();

	public void destroy();
}
