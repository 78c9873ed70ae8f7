package com.tormelin.advertise;

/**
 * An ad view, or its tag, that follows the reader's theme: 1 for night, 2 for day.
 */
public interface AdThemeable {
    void applyTheme(int mode);
}
