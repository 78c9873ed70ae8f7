package com.tormelin;

import android.app.Activity;

/**
 * 使用等待框的视图接口
 *
 */
public interface WaitingView {
	
	/**
	 * 显示等待框
	 */
	public void showWaiting(int costMs);
	
	/**
	 * 隐藏等待框
	 */
	public void hideWaiting();
	
	/**
	 * 获得Activity Context
	 */
	public Activity getActivity();
	
}
