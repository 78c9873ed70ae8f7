/*
 * Holds the reading page's padding in pixels as shared static state, seeded from the reading
 * settings when the class loads. updatePadding recomputes each side as the configured padding plus
 * the notch depth on whichever edge the notch occupies for the current rotation. Other layout
 * code, such as the title layout, reads these fields directly.
 */
package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.view.Surface;

import com.tormelin.setting.ReadSettings;
import com.syreno.android.compat.NotchHelper;
import com.tormelin.util.Utils;

public class PanelPadding {

    public static int paddingTop = Utils.dpToPxInt(ReadSettings.getInstance().getPaddingTop());
    public static int paddingLeft = Utils.dpToPxInt(ReadSettings.getInstance().getPaddingLeft());
    public static int paddingRight = Utils.dpToPxInt(ReadSettings.getInstance().getPaddingRight());
    public static int paddingBottom = Utils.dpToPxInt(ReadSettings.getInstance().getPaddingBottom());
    public static int[] notchInsets = new int[4];

    public static void updatePadding (Activity activity) {
        // Reset on every call, so a notch inset from a previous rotation, or from before
        // adaptation was turned off, does not linger.
        notchInsets[0] = 0;
        notchInsets[1] = 0;
        notchInsets[2] = 0;
        notchInsets[3] = 0;

        boolean screenAddToLiuHai = ReadSettings.getInstance().isNotchAdaptEnabled();
        if (screenAddToLiuHai && ReadSettings.getInstance().getNotchScreenState() != 0) {
            boolean hasNotch = NotchHelper.hasNotch(activity);
            if (hasNotch) {
                int[] sizes = new int[2];
                NotchHelper.fillNotchSize(activity, sizes);
                // Only sizes[1] is used, as the notch depth added to one side.
                int notchHeight = sizes[1];

                // Insets are indexed 0 left, 1 top, 2 right, 3 bottom; for example, ROTATION_90
                // adds the notch depth to the left padding.
                switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        notchInsets[1] = notchHeight;
                        break;
                    case Surface.ROTATION_90:
                        notchInsets[0] = notchHeight;
                        break;
                    case Surface.ROTATION_180:
                        notchInsets[3] = notchHeight;
                        break;
                    case Surface.ROTATION_270:
                        notchInsets[2] = notchHeight;
                        break;
                }
            }
        }

        int notchLeftHeight = notchInsets[0];
        int notchRightHeight = notchInsets[2];
        int notchBottomHeight = notchInsets[3];
        int notchTopHeight = notchInsets[1];

        paddingTop = Utils.dpToPxInt(ReadSettings.getInstance().getPaddingTop()) + notchTopHeight;
        paddingLeft = Utils.dpToPxInt(ReadSettings.getInstance().getPaddingLeft()) + notchLeftHeight;
        paddingRight = Utils.dpToPxInt(ReadSettings.getInstance().getPaddingRight()) + notchRightHeight;
        paddingBottom = Utils.dpToPxInt(ReadSettings.getInstance().getPaddingBottom()) + notchBottomHeight;
    }

    /**
     * Returns the live array, so callers see later updates and any write to it changes it for
     * everyone.
     */
    public static int[] getNotchInsets() {
        return notchInsets;
    }
}
