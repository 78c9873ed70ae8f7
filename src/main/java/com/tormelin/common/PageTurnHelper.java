package com.tormelin.common;

import android.graphics.Rect;

import com.tormelin.bookread.text.textpanel.PanelPadding;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

/**
 * The margins that the reading page keeps free in page-turn mode: the insets of a notch
 * (left, top, right, bottom, in pixels) as PanelPadding measured them. They are read again after
 * setNeedRefresh(true) (the settings or the screen changed).
 */
public class PageTurnHelper {

	private static final Rect margin = new Rect();
	private static boolean needRefresh = true;

	public static void setNeedRefresh(boolean refresh) {
		needRefresh = refresh;
	}

	/** A copy of the page's margins. */
	public static synchronized Rect getMargin() {
		if (needRefresh) {
			int[] insets = PanelPadding.getNotchInsets();
			margin.set(insets[0], insets[1], insets[2], insets[3]);
			needRefresh = false;
		}
		return new Rect(margin);
	}

	/** The part of a left margin that the page's own left padding doesn't already cover. */
	public static int adjustMargin(int left) {
		int padding = Utils.dpToPxInt(ReadSettings.getInstance().getPaddingLeft());
		return Math.max(0, left - padding);
	}
}
