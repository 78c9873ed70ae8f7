package com.tormelin.mvp;

import android.os.Bundle;

/**
 * A presenter with its screen and its model. The model is made by createModel() when it is first
 * asked for; the screen is let go in onDestroy(), after which getView() is null.
 */
public abstract class BasePresenter implements MvpPresenter {

	private MvpView view;

	private BaseModel model;

	public BasePresenter(MvpView view) {
		this.view = view;
	}

	/** Makes the model; a presenter without one keeps the default null. */
	public BaseModel createModel() {
		return null;
	}

	public BaseModel getModel() {
		if (model == null) {
			model = createModel();
		}
		return model;
	}

	public MvpView getView() {
		return view;
	}

	@Override
	public void onCreate(Bundle bundle) {
	}

	@Override
	public void onDestroy() {
		view = null;
	}
}
