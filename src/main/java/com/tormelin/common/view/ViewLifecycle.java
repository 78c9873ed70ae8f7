package com.tormelin.common.view;

/**
 * A view (or an adapter of views) that follows its activity's life.
 */
public interface ViewLifecycle {

	public void onResume();

	public void onPause();

	public void onDestroy();
}
