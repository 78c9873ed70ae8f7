/*
 * Checks for a notch by calling the static isFeatureSupport of android.util.FtFeature by
 * reflection, through the activity's class loader, and falls back to false on any failure. It
 * reports a fixed size of 100 by 27 dp, converted by DisplayUtil.dpToPx.
 */
package com.syreno.android.compat;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

public class VivoNotchStrategy implements NotchStrategy {
    public static final int FEATURE_NOTCH = 32;
    public static final int UNUSED_FLAG = 8;
    public static final String LOG_TAG = "DisplayCutOut_VIVO";

    public VivoNotchStrategy() {
    }

    @Override
    public boolean hasNotch(Activity activity) {
        boolean result = false;

        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class featureClass = classLoader.loadClass("android.util.FtFeature");
            Method method = featureClass.getMethod("isFeatureSupport", Integer.TYPE);
            // The literal 32 equals FEATURE_NOTCH and is autoboxed to match the int parameter.
            result = ((Boolean)method.invoke(featureClass, 32)).booleanValue();
        } catch (ClassNotFoundException e) {
            Log.e("DisplayCutOut_VIVO", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("DisplayCutOut_VIVO", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("DisplayCutOut_VIVO", "hasNotchAtVivo Exception");
        } catch (Throwable e) {
            // Errors and other Throwables are dropped without logging, which leaves result false.
            ;
        }

        return result;
    }

    @Override
    public void fillNotchSize(Activity activity, int[] size) {
        size[0] = DisplayUtil.dpToPx(activity, 100.0F);
        size[1] = DisplayUtil.dpToPx(activity, 27.0F);
    }
}
