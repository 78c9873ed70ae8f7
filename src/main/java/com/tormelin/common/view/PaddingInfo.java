package com.tormelin.common.view;

/**
 * Padding in pixels on the four sides.
 */
public class PaddingInfo {

	public int left;
	public int top;
	public int right;
	public int bottom;

	public PaddingInfo(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
