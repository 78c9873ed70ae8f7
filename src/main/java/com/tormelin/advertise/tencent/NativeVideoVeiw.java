/*
 * FrameLayout that NativeVideoLoader.showAd inflates from layout_native_video and hands one native
 * media item through bindData; the constructors only forward to FrameLayout.
 */
package com.tormelin.advertise.tencent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeMediaADData;

public class NativeVideoVeiw extends FrameLayout {

    public NativeVideoVeiw(Context context) {
        super(context);
    }

    public NativeVideoVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeVideoVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void bindData(NativeMediaADData nativeMediaADData){
    }
}
