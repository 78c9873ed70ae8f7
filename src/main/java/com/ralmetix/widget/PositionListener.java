/*
 * Reports an x and y offset together with a flag saying whether the position counts as ready to
 * close.
 */
package com.ralmetix.widget;

public interface PositionListener {
    public void onPositionChanged(boolean readyToClose, int xOffset, int yOffset);
}
