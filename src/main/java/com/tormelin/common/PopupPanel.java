package com.tormelin.common;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel that floats over a host layout of a screen (the reading page): made on first show,
 * shown and hidden in place, removed on release.
 */
public abstract class PopupPanel {

	public interface PanelListener {
		public void onShow(View view);

		public void onHide(View view);
	}

	protected final Activity activity;
	protected final FrameLayout host;
	protected View panel;
	private PanelListener panelListener;

	protected PopupPanel(Activity activity, FrameLayout host) {
		this.activity = activity;
		this.host = host;
	}

	/** Makes the panel's view; the host lays it out with the panel's layout parameters. */
	protected abstract View createPanel();

	protected abstract FrameLayout.LayoutParams createLayoutParams();

	protected void setPanelListener(PanelListener listener) {
		panelListener = listener;
	}

	protected void showPanel() {
		if (host == null) {
			return;
		}
		if (panel == null) {
			panel = createPanel();
			host.addView(panel, createLayoutParams());
		}
		if (panel.getVisibility() != View.VISIBLE) {
			panel.setVisibility(View.VISIBLE);
			panel.bringToFront();
			if (panelListener != null) {
				panelListener.onShow(panel);
			}
		}
	}

	protected void hidePanel() {
		if (isShowing()) {
			panel.setVisibility(View.GONE);
			if (panelListener != null) {
				panelListener.onHide(panel);
			}
		}
	}

	public boolean isShowing() {
		return panel != null && panel.getVisibility() == View.VISIBLE;
	}

	/** Whether a point of the screen (raw coordinates) falls on the shown panel. */
	protected boolean contains(PointF point) {
		if (!isShowing() || point == null) {
			return false;
		}
		int[] location = new int[2];
		panel.getLocationOnScreen(location);
		Rect bounds = new Rect(location[0], location[1], location[0] + panel.getWidth(), location[1] + panel.getHeight());
		return bounds.contains((int) point.x, (int) point.y);
	}

	protected int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Takes the panel off the host. */
	public void release() {
		if (panel != null && panel.getParent() instanceof ViewGroup) {
			((ViewGroup) panel.getParent()).removeView(panel);
		}
		panel = null;
	}
}
