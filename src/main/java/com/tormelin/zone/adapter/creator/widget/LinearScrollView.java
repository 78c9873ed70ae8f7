package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.tormelin.netprotocol.NdDataConst;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one item of a list at a time and slides on to the next every few seconds, in the
 * direction of NdDataConst.AnimateType. Subclasses give the item layout and bind an item to it.
 */
public abstract class LinearScrollView<T> extends FrameLayout {

	/** Hears an item view slide out and the next one settle. */
	public interface ScrollListener {
		void onScrollStart(View leaving);

		void onScrollEnd(View shown);
	}

	private List<T> items = new ArrayList<T>();
	private int index;
	private View currentView;
	private View spareView;
	private float childWidthRatio = 1f;
	/** Seconds an item stays. */
	private int animateTimer = 3;
	/** Seconds a slide takes; 0 falls back to speedTimer. */
	private int animateOneScreenTimer;
	private int animateType = NdDataConst.AnimateType.TO_TOP.value;
	private int speedTimer = 1;
	private ScrollListener scrollListener;
	private boolean attached;

	private final Runnable nextTask = new Runnable() {
		@Override
		public void run() {
			showNext();
		}
	};

	public LinearScrollView(Context context) {
		this(context, null);
	}

	public LinearScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract int getLayoutId();

	public abstract void bindView(T item, View itemView);

	/** The shown index moved from oldIndex to index. */
	protected void onIndexChanged(int oldIndex, int index) {
	}

	public void setChildWidthRatio(float ratio) {
		childWidthRatio = ratio;
		requestLayout();
	}

	public void setAnimationParams(int animateTimer, int animateOneScreenTimer, int animateType) {
		this.animateTimer = animateTimer;
		this.animateOneScreenTimer = animateOneScreenTimer;
		this.animateType = animateType;
	}

	public void setSpeedTimer(int speedTimer) {
		this.speedTimer = speedTimer;
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	/** Shows item index (wrapped into the list) and starts the turns when there is more than one. */
	public void setData(List<T> data, int index) {
		items.clear();
		if (data != null) {
			items.addAll(data);
		}
		this.index = items.isEmpty() ? 0 : Math.abs(index) % items.size();
		if (currentView == null) {
			currentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
			addView(currentView);
		}
		currentView.clearAnimation();
		if (spareView != null) {
			spareView.clearAnimation();
			spareView.setVisibility(View.GONE);
		}
		currentView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		if (!items.isEmpty()) {
			bindView(items.get(this.index), currentView);
		}
		schedule();
	}

	private void schedule() {
		removeCallbacks(nextTask);
		if (attached && items.size() > 1) {
			postDelayed(nextTask, Math.max(animateTimer, 1) * 1000L);
		}
	}

	private void showNext() {
		if (items.size() < 2) {
			return;
		}
		if (spareView == null) {
			spareView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
			addView(spareView);
		}
		int oldIndex = index;
		index = (index + 1) % items.size();
		bindView(items.get(index), spareView);
		spareView.setVisibility(View.VISIBLE);

		View leaving = currentView;
		currentView = spareView;
		spareView = leaving;
		if (scrollListener != null) {
			scrollListener.onScrollStart(leaving);
		}
		long duration = (animateOneScreenTimer > 0 ? animateOneScreenTimer : Math.max(speedTimer, 1)) * 1000L / 2;
		leaving.startAnimation(slide(false, duration));
		Animation in = slide(true, duration);
		in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				spareView.setVisibility(View.GONE);
				if (scrollListener != null) {
					scrollListener.onScrollEnd(currentView);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		currentView.startAnimation(in);
		onIndexChanged(oldIndex, index);
		schedule();
	}

	/** A slide in (from the side the items come from) or out (to the side they go to). */
	private Animation slide(boolean in, long duration) {
		float from = in ? 1f : 0f;
		float to = in ? 0f : -1f;
		float x0 = 0f, x1 = 0f, y0 = 0f, y1 = 0f;
		if (animateType == NdDataConst.AnimateType.TO_LEFT.value) {
			x0 = from; x1 = to;
		} else if (animateType == NdDataConst.AnimateType.TO_RIGHT.value) {
			x0 = -from; x1 = -to;
		} else if (animateType == NdDataConst.AnimateType.TO_BOTTOM.value) {
			y0 = -from; y1 = -to;
		} else {
			y0 = from; y1 = to;
		}
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x0, Animation.RELATIVE_TO_SELF, x1,
				Animation.RELATIVE_TO_SELF, y0, Animation.RELATIVE_TO_SELF, y1);
		animation.setDuration(duration);
		return animation;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each item is childWidthRatio of this view's width (1: the whole row).
		int childWidth = (int) (getMeasuredWidth() * childWidthRatio);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE && childWidth > 0) {
				child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		removeCallbacks(nextTask);
		super.onDetachedFromWindow();
	}
}
