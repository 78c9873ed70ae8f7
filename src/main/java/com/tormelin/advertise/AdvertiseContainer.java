/*
 * A plain FrameLayout subclass whose three constructors mirror the standard View constructors, so
 * it can be built in code or inflated from XML; onDetachedFromWindow only calls the parent.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdvertiseContainer extends FrameLayout {
    public AdvertiseContainer(@NonNull Context context) {
        super(context);
    }

    public AdvertiseContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertiseContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
