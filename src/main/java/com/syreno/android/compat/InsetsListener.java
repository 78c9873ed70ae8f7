/*
 * A one-shot insets listener: it stores the display cutout in InsetsNotchStrategy's static fields,
 * then removes itself from the decor view.
 */
package com.syreno.android.compat;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

final class InsetsListener implements View.OnApplyWindowInsetsListener {
    final Activity activity;
    final View decorView;

    InsetsListener(Activity activity, View decorView) {
        this.activity = activity;
        this.decorView = decorView;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        InsetsNotchStrategy.initialized = true;
        DisplayCutout cutout = insets == null?null:insets.getDisplayCutout();
        if(cutout == null) {
            InsetsNotchStrategy.hasCutout = false;
            InsetsNotchStrategy.cutoutSize = null;
        } else {
            InsetsNotchStrategy.hasCutout = true;
            InsetsNotchStrategy.cutoutSize = new int[2];
            // Width is the display width minus the left and right safe insets, so 1080 wide with
            // insets of 100 and 100 gives 880. Height is the top safe inset.
            InsetsNotchStrategy.cutoutSize[0] = cutout == null?0:this.activity.getWindowManager().getDefaultDisplay().getWidth() - (cutout.getSafeInsetRight() + cutout.getSafeInsetLeft());
            InsetsNotchStrategy.cutoutSize[1] = cutout == null?0:cutout.getSafeInsetTop();
        }

        // Removing the listener means later insets passes skip this code. Returning the view's own
        // handling keeps the default inset behaviour.
        this.decorView.setOnApplyWindowInsetsListener(null);
        return view.onApplyWindowInsets(insets);
    }
}
