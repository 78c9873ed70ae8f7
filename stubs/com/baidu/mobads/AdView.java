/*
 * Stand-in for the Baidu ad SDK, which no registry serves: a banner view that loads when it gets
 * its listener. It stays empty and answers "no ad" through onAdFailed, posted to the main thread.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context, String placeId) {
        super(context);
    }

    public void setListener(final AdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad (stand-in SDK)");
            }
        });
    }

    public void destroy() {
    }
}
