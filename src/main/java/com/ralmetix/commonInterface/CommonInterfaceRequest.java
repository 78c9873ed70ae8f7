package com.ralmetix.commonInterface;

import android.app.Activity;

/**
 * Arguments of one call through CommonInterfaceManager; each method id reads the fields it needs.
 */
public class CommonInterfaceRequest {
	public int methodId;
	/** The clicked view or the calling screen. */
	public Object target;
	public Activity activity;
	public int amount;
	public int mode;
	public String key;
	public String value;
}
