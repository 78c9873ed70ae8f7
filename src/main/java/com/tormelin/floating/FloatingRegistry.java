/*
 * Process-wide list of floating windows, so that pauseAll and resumeAll reach every registered one
 * at once. register ignores null but does not check for duplicates, and unregister removes one
 * occurrence.
 */
package com.tormelin.floating;

import java.util.ArrayList;
import java.util.List;

public class FloatingRegistry {

    private static FloatingRegistry instance;

    private List<FloatingItem> items = new ArrayList<FloatingItem>();

    private FloatingRegistry() {
    }

    public static FloatingRegistry getInstance() {
        if (instance == null) {
            synchronized (FloatingRegistry.class) {
                instance = new FloatingRegistry();
            }
        }
        return instance;
    }

    public void register(FloatingItem floatingItem) {
        if (items != null && floatingItem != null)
            items.add(floatingItem);
    }

    /**
     * Each item's own pause runs, and for the floating views that pause also hides the window.
     */
    public void pauseAll() {
        if (items != null) {
            for (FloatingItem item : items) {
                item.pause();
            }
        }
    }

    public void resumeAll() {
        if (items != null) {
            for (FloatingItem item : items) {
                item.resume();
            }
        }
    }

    public void unregister(FloatingItem item) {
        if (items != null && items.contains(item)) {
            items.remove(item);
        }
    }
}
