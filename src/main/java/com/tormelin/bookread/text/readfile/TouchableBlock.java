/*
 * Blocks that say whether a point at the given position hits them.
 */
package com.tormelin.bookread.text.readfile;

public interface TouchableBlock {
	boolean hitTest(float x, float y, int h);
}
