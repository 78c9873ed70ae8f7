/*
 * Contract for filling a ViewGroup with a platform-picking share panel, with or without style
 * flags, or with an auth panel.
 */
package com.tormelin.share;

import android.view.ViewGroup;

public interface ShareViewConfig {
    void configSharedView(ViewGroup rootView, int[] platforms, ShareOptionCallback listener);

    void configSharedView(ViewGroup rootView, int[] platforms, ShareOptionCallback listener, int dialogStyle);

    void configAuthView(ViewGroup rootView, ShareOptionCallback listener);
}
