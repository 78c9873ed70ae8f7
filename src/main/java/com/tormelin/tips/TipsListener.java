package com.tormelin.tips;

import android.view.KeyEvent;

/**
 * Hears what the user does with a tip.
 */
public interface TipsListener {

	public void onKey(int keyCode, KeyEvent event);

	public void onConfirm();

	public void onCancel();
}
