/*
 * Reports whether an implementer can still scroll in a given direction.
 */
package com.tormelin.common.view;

/**
 * 需要做滚动处理的接口
 * 
 *
 */
public interface Scrollable {
	public boolean canScrollVertically (int direction);
	public boolean canScrollHorizontally (int direction);
}//end interface
