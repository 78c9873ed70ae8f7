package com.tormelin.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.tormelin.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items turned up and down (the framework's NumberPicker showing the adapter's
 * texts).
 */
public class WheelView extends NumberPicker {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				for (OnWheelChangedListener listener : changingListeners) {
					listener.onChanged(WheelView.this, oldVal, newVal);
				}
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		String[] texts = new String[Math.max(1, count)];
		for (int i = 0; i < count; i++) {
			texts[i] = String.valueOf(adapter.getItemText(i));
		}
		if (count == 0) {
			texts[0] = "";
		}
		int current = Math.min(getValue(), texts.length - 1);
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
		setValue(current);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** The framework picker shows a fixed number of rows; the count asked for is not used. */
	public void setVisibleItems(int count) {
	}
}
