/*
 * A device notch check plus a size lookup; the implementations here write the size into size[0]
 * and size[1].
 */
package com.syreno.android.compat;

import android.app.Activity;

public interface NotchStrategy {
    boolean hasNotch(Activity activity);

    void fillNotchSize(Activity activity, int[] size);
}
