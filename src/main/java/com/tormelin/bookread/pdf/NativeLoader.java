/*
 * Loads the native library from a file path once; a failed load is printed and tried again on the
 * next call.
 */
package com.tormelin.bookread.pdf;

import android.content.Context;

public class NativeLoader {
    static boolean loaded = false;

    public static void loadLibrary(Context context, String soPath) {
        if (loaded) {
            return;
        }

        try {
            System.load(soPath);
            loaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
