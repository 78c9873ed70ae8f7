/*
 * Stand-in for the Tencent (GDT) ad SDK, which no registry serves: the loader of native video ads.
 * loadAD answers "no ad" through the listener's onNoAD, posted to the main thread.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeMediaAD {
    private final NativeMediaADListener listener;

    public NativeMediaAD(Context context, String appId, String posId, NativeMediaADListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdError.noAd());
            }
        });
    }

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> ads);

        void onNoAD(AdError error);

        void onADError(NativeMediaADData ad, AdError error);

        void onADClicked(NativeMediaADData ad);

        void onADExposure(NativeMediaADData ad);

        void onADStatusChanged(NativeMediaADData ad);

        void onADVideoLoaded(NativeMediaADData ad);
    }
}
