package com.tormelin.share;

/**
 * One entry of the share panel: its platform and the resources that draw it (0 for none).
 */
public class ShareItem {
	public int platformId;
	public int iconRes;
	public int titleRes;
	public int textColorRes;
	public int backgroundRes;
}
