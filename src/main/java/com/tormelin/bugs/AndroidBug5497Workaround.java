package com.tormelin.bugs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the system does not resize the content for the soft keyboard
 * (adjustResize is ignored), so an input at the bottom stays under it. This shrinks the
 * screen's content to the part that the keyboard leaves visible, until clear() is called.
 */
public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

	private final View content;

	private final FrameLayout.LayoutParams params;

	private int usableHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		params = content == null ? null : (FrameLayout.LayoutParams) content.getLayoutParams();
		if (content != null)
			content.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/** Starts the workaround for the activity's content, which must be set already. */
	public static AndroidBug5497Workaround assistActivity(Activity activity) {
		return new AndroidBug5497Workaround(activity);
	}

	@Override
	public void onGlobalLayout() {
		int usableHeight = computeUsableHeight();
		if (usableHeight == usableHeightPrevious)
			return;
		int fullHeight = content.getRootView().getHeight();
		int keyboardHeight = fullHeight - usableHeight;
		// More than a quarter of the screen hidden: the keyboard is up.
		params.height = keyboardHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
		content.requestLayout();
		usableHeightPrevious = usableHeight;
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		content.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}

	/** Stops watching the layout; call when the screen goes. */
	public void clear() {
		if (content != null)
			content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
