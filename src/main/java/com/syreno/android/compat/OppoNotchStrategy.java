/*
 * Detects a notch through a vendor system feature flag and reports a fixed size of 108 by 28 dp,
 * converted to pixels by DisplayUtil.dpToPx.
 */
package com.syreno.android.compat;

import android.app.Activity;

public class OppoNotchStrategy implements NotchStrategy {
    public OppoNotchStrategy() {
    }

    @Override
    public boolean hasNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public void fillNotchSize(Activity activity, int[] size) {
        size[0] = DisplayUtil.dpToPx(activity, 108.0F);
        size[1] = DisplayUtil.dpToPx(activity, 28.0F);
    }
}
