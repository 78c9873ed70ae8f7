package com.syreno.android.compat;

import android.app.Activity;

public class NotchHelper {
    static NotchStrategy strategy;

    public NotchHelper() {
    }

    /**
     * The first call tries each strategy in this fixed order. It caches the first one that reports
     * a notch, or NoNotchStrategy, and probes again only while NoNotchStrategy is cached.
     */
    public static synchronized boolean hasNotch(Activity activity) {
        if(strategy == null || strategy instanceof NoNotchStrategy) {
            NotchStrategy[] strategies;
            int count = (strategies = new NotchStrategy[]{new InsetsNotchStrategy(), new HuaweiNotchStrategy(), new VendorNotchStrategy(), new VivoNotchStrategy(), new OppoNotchStrategy()}).length;

            for(int index = 0; index < count; ++index) {
                NotchStrategy candidate = strategies[index];
                if(candidate.hasNotch(activity)) {
                    strategy = candidate;
                    break;
                }
            }

            if(strategy == null) {
                strategy = new NoNotchStrategy();
            }
        }

        return strategy.hasNotch(activity);
    }

    /**
     * Before hasNotch has run, no strategy is cached and size is left as passed in.
     */
    public static void fillNotchSize(Activity activity, int[] size) {
        if(strategy != null) {
            strategy.fillNotchSize(activity, size);
        }
    }
}
