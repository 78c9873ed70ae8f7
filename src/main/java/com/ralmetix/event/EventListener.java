package com.ralmetix.event;

/**
 * Events of a pay screen's top bar: close, back and refresh.
 */
public interface EventListener {
	void onClose();

	void onBack();

	void onRefresh();
}
