/*
 * Declares two no-argument notifications, onOpen and onClose, for an implementer to receive.
 */
package com.ralmetix.widget;

public interface ActionCallback {
    void onOpen();

    void onClose();
}
