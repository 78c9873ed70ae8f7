package com.tormelin.wheel.widget;

/**
 * Hears the wheel turn from one item to another.
 */
public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
