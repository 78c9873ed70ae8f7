package com.tormelin.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

/**
 * Automatic scrolling of the reading page: while it scrolls, a tap on the page pauses it and
 * shows a bar over the bottom of the page that sets the speed and stops it; a tap beside the bar
 * hides it and scrolling goes on. The listener does the scrolling itself.
 */
public class AutoScrollPanel extends PopupPanel {

	public interface OnScrollPanelListener {
		public void onPrepare();

		/** The scroll mode changed (the reading settings' scroll style). */
		public void onModeChanged(int mode);

		/** Scrolling starts; animated when the panel shows with it, keepLoading to keep pending page loads. */
		public void onStartScroll(View view, boolean animated, boolean keepLoading);

		/** Scrolling stops; exit when auto scrolling ends (not only pauses). */
		public void onStopScroll(View view, boolean exit);

		public void onRelease();

		public void onSpeedChanged(int speed);
	}

	public static final int MIN_SPEED = 1;
	public static final int MAX_SPEED = 100;
	private static final int SPEED_STEP = 5;

	private OnScrollPanelListener listener;
	private boolean scrolling;
	private boolean active = true;
	private boolean enabled = true;
	private int speed;
	private TextView speedView;

	private AutoScrollPanel(Activity activity, FrameLayout host) {
		super(activity, host);
		speed = ReadSettings.getInstance().getAutoScrollSpeed();
	}

	public static AutoScrollPanel create(Activity activity, FrameLayout host) {
		return new AutoScrollPanel(activity, host);
	}

	@Override
	protected View createPanel() {
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.argb(0xd0, 0x30, 0x30, 0x30));
		bar.setPadding(dp(8), dp(4), dp(8), dp(4));
		TextView title = new TextView(activity);
		title.setText(R.string.label_screen_scroll);
		title.setTextColor(Color.WHITE);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// The setting is the scroll's time (the reader's calcScrollParams): slower is a larger one.
		bar.addView(createButton("-", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSpeed(SPEED_STEP);
			}
		}));
		speedView = new TextView(activity);
		speedView.setTextColor(Color.WHITE);
		speedView.setGravity(Gravity.CENTER);
		speedView.setMinEms(2);
		speedView.setText(String.valueOf(speed));
		bar.addView(speedView);
		bar.addView(createButton("+", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSpeed(-SPEED_STEP);
			}
		}));
		bar.addView(createButton("\u00d7", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setScrolling(false);
			}
		}));
		bar.setVisibility(View.GONE);
		return bar;
	}

	private Button createButton(String text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setOnClickListener(listener);
		return button;
	}

	@Override
	protected FrameLayout.LayoutParams createLayoutParams() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	}

	private void changeSpeed(int delta) {
		int next = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed + delta));
		if (next == speed) {
			return;
		}
		speed = next;
		speedView.setText(String.valueOf(speed));
		ReadSettings.getInstance().setAutoScrollSpeed(speed);
		ReadSettings.getInstance().save();
		if (listener != null) {
			listener.onSpeedChanged(speed);
		}
	}

	public void setListener(OnScrollPanelListener listener) {
		this.listener = listener;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	/** Starts or stops auto scrolling; it starts only while enabled. */
	public void setScrolling(boolean scroll) {
		if (scroll == scrolling || (scroll && !enabled)) {
			return;
		}
		scrolling = scroll;
		if (scroll) {
			if (listener != null) {
				listener.onPrepare();
			}
			if (active && listener != null) {
				listener.onSpeedChanged(speed);
				listener.onStartScroll(panel, true, false);
			}
			ToastUtil.show(R.string.start_scroll);
		} else {
			hidePanel();
			active = true;
			if (listener != null) {
				listener.onStopScroll(panel, true);
			}
			ToastUtil.show(R.string.end_scroll);
		}
	}

	public boolean isPanelVisible() {
		return isShowing();
	}

	/**
	 * A touch on the page (raw screen point, down for a press) while scrolling: it shows the bar
	 * and pauses; with the bar shown, a press beside it hides it and scrolling goes on.
	 */
	public void handleTouch(PointF point, boolean down) {
		if (!scrolling || !down) {
			return;
		}
		if (!isShowing()) {
			showPanel();
			setActive(false);
		} else if (!contains(point)) {
			hidePanel();
			setActive(true);
		}
	}

	/** While not active (a chapter loads, the style changes) scrolling pauses; it goes on when active again. */
	public void setActive(boolean active) {
		if (this.active == active) {
			return;
		}
		this.active = active;
		if (scrolling && listener != null) {
			if (active) {
				listener.onStartScroll(panel, false, true);
			} else {
				listener.onStopScroll(panel, false);
			}
		}
	}

	/** While not enabled (a reading mode without it) auto scrolling can't run; a running one ends. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			setScrolling(false);
		}
	}

	@Override
	public void release() {
		scrolling = false;
		super.release();
		if (listener != null) {
			listener.onRelease();
		}
		listener = null;
	}
}
