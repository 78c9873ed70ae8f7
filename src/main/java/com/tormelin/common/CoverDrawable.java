package com.tormelin.common;

import android.util.DisplayMetrics;

import com.tormelin.changdulib.env.LibEnvironment;

/**
 * A size in pixels: of a cover, a page or a view. {@link #getInstance()} is the shared size of the
 * screen, with the layout flags that screens read from it.
 */
public class CoverDrawable {

	private static CoverDrawable instance;

	public int width;
	public int height;

	/** Set once width and height hold the screen's size. */
	public boolean measured;
	public int screenWidth;
	public boolean singleRow;
	public boolean isWide;
	public boolean active;
	public int bottom;
	public boolean needRestoreBundle;

	public CoverDrawable(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * The shared screen size, measured on first use.
	 */
	public static synchronized CoverDrawable getInstance() {
		if (instance == null) {
			instance = new CoverDrawable(0, 0);
		}
		if (!instance.measured && LibEnvironment.getContext() != null) {
			DisplayMetrics metrics = LibEnvironment.getContext().getResources().getDisplayMetrics();
			instance.width = metrics.widthPixels;
			instance.height = metrics.heightPixels;
			instance.screenWidth = metrics.widthPixels;
			instance.measured = true;
		}
		return instance;
	}

	/** The screen's size now (it changes with the orientation). */
	public static CoverDrawable getDisplaySize() {
		DisplayMetrics metrics = LibEnvironment.getContext().getResources().getDisplayMetrics();
		return new CoverDrawable(metrics.widthPixels, metrics.heightPixels);
	}
}
