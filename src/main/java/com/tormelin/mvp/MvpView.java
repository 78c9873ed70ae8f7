package com.tormelin.mvp;

import android.content.Context;

/**
 * The screen side that a presenter drives; BaseMvpActivity implements it.
 */
public interface MvpView {

	Context getContext();

	void showWaiting();

	void hideWaiting();
}
