package com.tormelin.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a wheel, from an array; each shows as its text.
 */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : null;
	}
}
