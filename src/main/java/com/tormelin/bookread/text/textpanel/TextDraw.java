package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.view.View;

/**
 * The text panel of the reader.
 */
public class TextDraw extends View {

	public TextDraw(Activity activity, String path, String bookId, String url, int chapterIndex,
			String chapterName, String listenPath) {
		super(activity);
	}
}
