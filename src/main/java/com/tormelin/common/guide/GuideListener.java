/*
 * Callback pair for a guide: one on completion, one on close with a boolean flag.
 */
package com.tormelin.common.guide;

public interface GuideListener {
    public void onComplete();

    public void onClose(boolean isUnLogin);
}
