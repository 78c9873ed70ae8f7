/*
 * Provides a base for screen parts that live inside an Activity without being platform fragments.
 * Subclasses supply the root view through getContentView, and the show, hide and visibility
 * helpers act on that view, doing nothing while it is null. FragmentFactory sets activity before
 * calling onCreate. The waiting-dialog helpers and the animated hide both rely on that assignment,
 * and the dialog helpers forward to the host only when it is a BaseActivity. The remaining hooks
 * are empty or return false, and exist for subclasses and the host to call.
 */
package com.tormelin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

public class BaseFragment {
	protected Activity activity;
	/**
	 * Read once when the instance is built, so an existing instance does not see a later change to
	 * the night-mode setting.
	 */
	protected boolean nightMode = ReadSettings.getInstance().isNightMode();
	/**
	 * One listener per instance; it sets the content view to GONE when the hide animation ends.
	 */
	private Animation.AnimationListener animationListener = new ViewHideListener(this);

	public void showView() {
		View view = getContentView();
		if (view == null) {
			return;
		}
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public final void hideView() {
		hideViewAnimated(false);
	}

	public void hideViewAnimated(boolean animation) {
		View view = getContentView();
		if (view == null) {
			return;
		}
		if (view.getVisibility() != View.GONE) {
			// With animation the view stays visible while push_right_out runs, and
			// animationListener hides it at the end, so isViewVisible still returns true
			// meanwhile.
			if (animation) {
				Animation hiddenAction = AnimationUtils.loadAnimation(activity, R.anim.push_right_out);
				hiddenAction.setAnimationListener(animationListener);
				view.startAnimation(hiddenAction);
			} else {
				view.setVisibility(View.GONE);
			}
		}

	}

	public final boolean isViewVisible() {
		View view = getContentView();
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Nothing happens when activity is unset or is not a BaseActivity.
	 */
	public final void showWaitingDialog(boolean isCancel, int waittingId) {
		if (activity == null) {
			return;
		}
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showWaiting(isCancel, waittingId);
		}
	}

	public final void hideWaitingDialog() {
		if (activity == null) {
			return;
		}
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
	}

	public final boolean isWaitingDialogShown() {
		if (activity == null) {
			return false;
		}
		if (activity instanceof BaseActivity) {
			return ((BaseActivity) activity).isWaiting();
		}
		return false;
	}

	/**
	 * 子类可以在此方法中设置UI根据条件显示。
	 */
	public void onShow() {
	}

	/**
	 * 当Fragment
	 * 加入到Activity后，在创建完成时调用。子类可以在此方法中做一些初始化view或者类对象等工作。
	 * 
	 * @param savedInstanceState
	 *            之前保存的状态
	 */
	protected void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * 子类可以在此处做一些onShow或者onHide的相关工作。
	 */
	public void onVisibilityChanged(boolean isVisible) {
	}

	/**
	 * 子类可以在此方法中处理onActivityResult事件
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * 给子类处理KeyDown事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 给子类创建Option菜单
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * 给子类处理Option菜单点击事件
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * 子类可以做hide相关的初始化
	 */
	public void onHide() {
	}

	/**
	 * 保存实例
	 * 
	 * @param outState
	 *            要保存的状态
	 */
	public void onSaveState(Bundle outState) {

	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * @return 返回该view内容。如果view还未构建，则返回null
	 */
	public View getContentView() {
		// The default null makes showView and hideViewAnimated do nothing, makes isViewVisible
		// return false, and makes FragmentFactory.attachView add nothing.
		return null;
	}
}
