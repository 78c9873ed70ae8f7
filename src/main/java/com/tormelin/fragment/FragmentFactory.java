/*
 * Builds BaseFragment subclasses by reflection, gives each its host Activity and runs its onCreate
 * with the given state. createFragmentInto also adds the new instance's content view to a given
 * layout. Both create methods return null instead of throwing when an argument is missing, when
 * the call is off the main thread, or when construction or onCreate throws.
 */
package com.tormelin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.changdulib.Logger;
import com.tormelin.util.Utils;

public class FragmentFactory {
	private FragmentFactory() {
	}

	/**
	 * 得到Fragment实例，并调用onCreate进行初始化工作
	 * 
	 * @param clazz
	 *            Fragment的类型
	 * @param activity
	 *            Fragment所在的activity
	 * @param state
	 *            要保存的状态
	 * @return Fragment实例
	 */
	public static BaseFragment createFragment(
			Class<? extends BaseFragment> clazz, Activity activity, Bundle state) {
		BaseFragment fragment = null;
		try {
			if ((clazz != null) & Utils.isMainThread() && activity != null) {
				// newInstance needs an accessible no-argument constructor; otherwise the exception
				// is logged and null is returned.
				fragment = clazz.newInstance();
				if (fragment != null) {
					// activity is assigned before onCreate so that onCreate can already use it.
					fragment.activity = activity;
					fragment.onCreate(state);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
			fragment = null;
		}
		return fragment;
	}

	/**
	 * 得到fragment实例，并调用onCreate进行初始化工作。在得到实例后，将contentView放置到bindLayout中。
	 * 
	 * @param clazz
	 *            Fragment的类型
	 * @param activity
	 *            Fragment所在的activity
	 * @param state
	 *            要保存的状态
	 * @param bindLayout
	 *            Fragment要绑定到的Layout。
	 * @return Fragment实例
	 */
	public static BaseFragment createFragmentInto(
			Class<? extends BaseFragment> clazz, Activity activity,
			Bundle state, ViewGroup bindLayout) {
		BaseFragment fragment = null;
		try {
			if ((clazz != null) & Utils.isMainThread() && activity != null
					&& bindLayout != null) {
				fragment = clazz.newInstance();
				if (fragment != null) {
					fragment.activity = activity;
					fragment.onCreate(state);
					attachView(fragment, bindLayout);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
			fragment = null;
		}
		return fragment;
	}

	public static void attachView(BaseFragment fragment, ViewGroup layout) {
		if (fragment.getContentView() == null || layout == null) {
			return;
		}
		// The content view fills the layout in both directions.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(fragment.getContentView(), params);
	}
}
