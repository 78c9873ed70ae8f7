/*
 * Fallback strategy that reports no notch and leaves the caller's size array untouched.
 */
package com.syreno.android.compat;

import android.app.Activity;

final class NoNotchStrategy implements NotchStrategy {
    NoNotchStrategy() {
    }

    @Override
    public boolean hasNotch(Activity activity) {
        return false;
    }

    @Override
    public void fillNotchSize(Activity activity, int[] size) {
    }
}
