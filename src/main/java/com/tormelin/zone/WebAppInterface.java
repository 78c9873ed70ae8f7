package com.tormelin.zone;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tormelin.ApplicationInit;

/**
 * What a comment page tells the app through script: the newest comment id it has shown. The
 * reader asks for the count of comments after it (CommentCountTask).
 */
public class WebAppInterface {

	private static final String PREFS = "web_app_interface";
	private static final String KEY_MAX_COMMENT_ID = "max_comment_id";

	@JavascriptInterface
	public void setMaxCommentId(String commentId) {
		ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_MAX_COMMENT_ID, commentId).apply();
	}

	/** The newest comment id seen, or null before any. */
	public static String getMaxCommentId() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(KEY_MAX_COMMENT_ID, null);
	}
}
