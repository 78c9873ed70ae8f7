/*
 * Base for floating windows: a position and a paused flag that subclasses extend in pause and
 * resume.
 */
package com.tormelin.floating;

public class FloatingItem {
    public int positionX;
    public int positionY;

    public boolean paused;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
