/*
 * Answers from static fields that InsetsListener fills on the first insets pass after
 * listenForInsets. Until then hasNotch returns false and the size is 0, 0. These values are shared
 * by every activity, and the activity argument is not used.
 */
package com.syreno.android.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

@TargetApi(28)
public class InsetsNotchStrategy implements NotchStrategy {
    public static boolean initialized = false;
    public static boolean hasCutout = false;
    public static int[] cutoutSize = null;

    public InsetsNotchStrategy() {
    }

    @Override
    public boolean hasNotch(Activity activity) {
        return hasCutout;
    }

    @Override
    public void fillNotchSize(Activity activity, int[] size) {
        size[0] = cutoutSize == null?0:cutoutSize[0];
        size[1] = cutoutSize == null?0:cutoutSize[1];
    }

    public static void listenForInsets(Activity activity) {
        // Once initialized is set, no new listener is installed.
        if(initialized)
            return;

        View decorView = activity.getWindow().getDecorView();
        // 给decorView设置 WindowInsets应用的监听器
        decorView.setOnApplyWindowInsetsListener(new InsetsListener(activity, decorView));
    }
}
