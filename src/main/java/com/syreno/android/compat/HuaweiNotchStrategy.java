/*
 * Asks HwNotchSizeUtil whether the screen has a notch and how big it is, calling that class's
 * static methods by reflection. The class is loaded by name through the activity's class loader.
 * If the lookup or the call fails, the answer falls back to false or to a size of 0 by 0.
 */
package com.syreno.android.compat;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

public class HuaweiNotchStrategy implements NotchStrategy {
    public static final String LOG_TAG = "DisplayCutOut_HUAWEI";

    public HuaweiNotchStrategy() {
    }

    @Override
    public boolean hasNotch(Activity activity) {
        boolean result = false;

        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class utilClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = utilClass.getMethod("hasNotchInScreen");
            // The receiver argument is ignored for a static method, and the returned Boolean is
            // unboxed.
            result = ((Boolean)method.invoke(utilClass)).booleanValue();
        } catch (ClassNotFoundException e) {
            Log.e("DisplayCutOut_HUAWEI", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("DisplayCutOut_HUAWEI", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("DisplayCutOut_HUAWEI", "hasNotchAtHuawei Exception");
        } catch (Throwable e) {
            // Errors and other Throwables are swallowed silently, which leaves result false.
            ;
        }

        return result;
    }

    @Override
    public void fillNotchSize(Activity activity, int[] size) {
        int[] notchSize = new int[]{0, 0};

        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class utilClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = utilClass.getMethod("getNotchSize");
            notchSize = (int[])method.invoke(utilClass);
        } catch (ClassNotFoundException e) {
            Log.e("DisplayCutOut_HUAWEI", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("DisplayCutOut_HUAWEI", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("DisplayCutOut_HUAWEI", "getNotchSizeAtHuawei Exception");
        } finally {
            // finally always writes two entries, so size needs a length of at least 2, and it gets
            // 0, 0 when the reflective call fails.
            size[0] = notchSize[0];
            size[1] = notchSize[1];
        }

    }
}
