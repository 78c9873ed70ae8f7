/*
 * Holds a pixel width and height with a landscape flag and derives sizes from them. getScreenSize
 * reads the live display metrics and marks the screen as landscape when its width exceeds its
 * height. isLargeScreen tests the longer side against the 960-pixel threshold.
 */
package com.ralmetix.util;

import android.util.DisplayMetrics;

/**
 * 描述手机的屏幕信息。注意，width和height是像素值，不一定是物理分辨率。 
 *
 */
public class ScreenMetrics {
	public int width;// 如果横屏，存储横向的宽度，如果竖屏，存储竖向的宽度
	public int height;// 如果横屏，存储竖向的高度，如果竖屏，存储横向的高度
	public boolean landscape;

	public static final int LARGE_SCREEN_THRESHOLD = 960;

	public ScreenMetrics(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public ScreenMetrics(boolean landscape, int width, int height) {
		this.landscape = landscape;
		this.width = width;
		this.height = height;
	}

	/**
	 * 横屏时返回宽度的一半，竖屏时返回全部宽度。
	 */
	public int getEffectiveWidth() {
		if (landscape) {
			// The shift halves the width; for example, 1920 becomes 960.
			return width >> 1;
		}
		return width;
	}

	/**
	 * 计算屏幕的对角线长度
	 */
	public double getDiagonal() {
		return Math.hypot(width, height);
	}

	/**
	 * 通过DisplayMetrics来获取手机的实时屏幕信息。
	 */
	public static ScreenMetrics getScreenSize() {
		DisplayMetrics metrics = AppContextHolder.getContext()
				.getResources().getDisplayMetrics();
		return new ScreenMetrics(metrics.widthPixels > metrics.heightPixels,
				metrics.widthPixels, metrics.heightPixels);
	}

	public static boolean isLargeScreen() {
		ScreenMetrics screenSize = ScreenMetrics.getScreenSize();
		int screenSizeY = Math.max(screenSize.height, screenSize.width);

		// For example, 1280x720 has a longer side of 1280, which exceeds 960, so it counts as
		// large; exactly 960 does not.
		return screenSizeY > ScreenMetrics.LARGE_SCREEN_THRESHOLD ;
	}
	
	@Override
	public boolean equals(Object o) {

        if (o == null || !(o instanceof ScreenMetrics)) {
        	return false;
        }

        ScreenMetrics t = (ScreenMetrics) o;
        
    	// Equality compares only width and height and ignores the landscape flag.
    	return t.width == width && t.height == height;
	}
}
