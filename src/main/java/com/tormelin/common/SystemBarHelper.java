package com.tormelin.common;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system bars of a full screen reader, with the screen's own bars
 * ("extra views") alongside, and tells the screen how much room the bars take.
 */
public class SystemBarHelper {

	public interface Listener {
		/** The bars take top pixels above the content and bottom pixels under it. */
		public void setBounds(int top, int bottom);
	}

	private final Activity activity;
	private Listener listener;
	private View[] extraViews;

	private SystemBarHelper(Activity activity) {
		this.activity = activity;
	}

	public static SystemBarHelper create(Activity activity) {
		return new SystemBarHelper(activity);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setExtraViews(View[] extraViews) {
		this.extraViews = extraViews;
	}

	/**
	 * Shows the screen's bars; the status bar too unless the reader is full screen.
	 */
	public void showBars(boolean fullScreen) {
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(fullScreen ? View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_VISIBLE);
		setExtraVisibility(View.VISIBLE);
		if (listener != null) {
			listener.setBounds(fullScreen ? 0 : SmartBarUtils.getStatusBarHeight(activity),
					SmartBarUtils.getSystemNavigationBarHeight(activity));
		}
	}

	/**
	 * Hides the screen's bars (extras), and the system bars when the reader is full screen.
	 */
	public void hideBars(boolean extras, boolean fullScreen) {
		if (extras) {
			setExtraVisibility(View.GONE);
		}
		if (fullScreen) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		if (listener != null) {
			listener.setBounds(fullScreen ? 0 : SmartBarUtils.getStatusBarHeight(activity),
					fullScreen ? 0 : SmartBarUtils.getSystemNavigationBarHeight(activity));
		}
	}

	/** As hideBars(extras, fullScreen); the bars go at once whether or not animate is set. */
	public void hideBars(boolean extras, boolean fullScreen, boolean animate) {
		hideBars(extras, fullScreen);
	}

	/** Lets go of the listener and the screen's views. */
	public void release() {
		listener = null;
		extraViews = null;
	}

	private void setExtraVisibility(int visibility) {
		if (extraViews != null) {
			for (View view : extraViews) {
				if (view != null) {
					view.setVisibility(visibility);
				}
			}
		}
	}
}
