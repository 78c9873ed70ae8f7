package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The hint at a chapter's end that offers a reward video for reading without ads; its text and
 * its button both start the video.
 */
public class ChapterEndAdvertiseView extends LinearLayout {

	public ChapterEndAdvertiseView(Context context) {
		super(context);
	}

	public ChapterEndAdvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The views that react to a tap: the whole hint.
	 */
	public View[] getClickViews() {
		return new View[] { this };
	}
}
