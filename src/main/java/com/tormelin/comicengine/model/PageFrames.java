package com.tormelin.comicengine.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The pages of one chapter laid out top to bottom at the screen's width. A page whose picture has
 * not arrived yet takes a screen's height.
 */
public class PageFrames extends ArrayList<PageFrames.PageFrame> {

	/** One page: where it stands in its chapter and, once it has arrived, its picture. */
	public static class PageFrame {
		public final String url;
		public int left;
		public int top;
		public int right;
		public int bottom;
		public Bitmap bitmap;
		boolean loading;

		PageFrame(String url) {
			this.url = url;
		}
	}

	private final int width;
	private final int defaultHeight;

	PageFrames(Iterable<String> urls, int width, int defaultHeight) {
		this.width = width;
		this.defaultHeight = defaultHeight;
		for (String url : urls) {
			add(new PageFrame(url));
		}
		layout();
	}

	/** Places the pages again, each as high as its picture at the screen's width. */
	void layout() {
		int top = 0;
		for (PageFrame frame : this) {
			int height = defaultHeight;
			if (frame.bitmap != null && frame.bitmap.getWidth() > 0) {
				height = (int) ((long) width * frame.bitmap.getHeight() / frame.bitmap.getWidth());
			}
			frame.left = 0;
			frame.right = width;
			frame.top = top;
			frame.bottom = top + height;
			top = frame.bottom;
		}
	}
}
