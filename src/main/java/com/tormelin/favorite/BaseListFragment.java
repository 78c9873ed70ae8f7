package com.tormelin.favorite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tormelin.fragment.BaseFragment;

/**
 * A list page that an activity hosts (not a platform Fragment): the host calls create once, shows
 * getView, and passes on its lifecycle calls. Subclasses build their view in onCreate and return
 * it from getView or onCreateView.
 */
public class BaseListFragment extends BaseFragment {

	/**
	 * Binds the page to its host, hands it the arguments, then runs onCreate with them.
	 */
	public void create(Activity activity, Bundle args) {
		this.activity = activity;
		setArguments(args);
		onCreate(args);
	}

	public void setArguments(Bundle args) {
	}

	/**
	 * @return the page's view, or null before it is built
	 */
	public View onCreateView() {
		return null;
	}

	public View getView() {
		return onCreateView();
	}

	@Override
	public View getContentView() {
		return getView();
	}

	/**
	 * Reloads the page's rows; the host calls it each time the page shows.
	 */
	public void reloadData() {
	}

	public void refreshList() {
	}

	public void onStart() {
	}

	public void onFinish() {
	}
}
