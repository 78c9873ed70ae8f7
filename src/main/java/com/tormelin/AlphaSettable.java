/*
 * Contract for objects that take an integer alpha value through setAlpha.
 */
package com.tormelin;

public interface AlphaSettable {
	
	public void setAlpha(int alpha);
}
