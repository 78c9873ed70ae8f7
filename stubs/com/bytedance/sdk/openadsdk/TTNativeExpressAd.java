/*
 * Stand-in for the Toutiao (bytedance) ad SDK, which no registry serves: a loaded express
 * (SDK-drawn) banner. The stand-in loads none.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    void setSlideIntervalTime(int millis);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void render();

    void destroy();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
