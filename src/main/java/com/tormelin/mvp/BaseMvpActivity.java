package com.tormelin.mvp;

import android.content.Context;
import android.os.Bundle;

import com.tormelin.BaseActivity;

/**
 * A screen with a presenter. The presenter comes from getPresenter() once, in onCreate, which by
 * default asks newPresenter(); getMvpPresenter() gives it afterwards.
 */
public abstract class BaseMvpActivity extends BaseActivity implements MvpView {

	private MvpPresenter mvpPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mvpPresenter = getPresenter();
		if (mvpPresenter != null) {
			mvpPresenter.onCreate(savedInstanceState);
		}
	}

	/** Makes the screen's presenter. */
	protected MvpPresenter newPresenter() {
		return null;
	}

	public MvpPresenter getPresenter() {
		if (mvpPresenter == null) {
			mvpPresenter = newPresenter();
		}
		return mvpPresenter;
	}

	public MvpPresenter getMvpPresenter() {
		return mvpPresenter;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void showWaiting() {
		showWaiting(0);
	}

	@Override
	protected void onDestroy() {
		if (mvpPresenter != null) {
			mvpPresenter.onDestroy();
		}
		super.onDestroy();
	}
}
