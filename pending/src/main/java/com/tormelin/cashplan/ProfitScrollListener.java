/*
 * Fades in the profit header's background as the page scrolls, over three header heights.
 */
package com.tormelin.cashplan;

import android.view.View;
import android.view.ViewTreeObserver;

import com.tormelin.R;

class ProfitScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final CashProfitActivity activity;

    ProfitScrollListener(CashProfitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged() {
        View sv = activity.findScrollView();
        if (sv == null)
            return;

        int scrollX = sv.getScrollX();
        int scrollY = sv.getScrollY();

        int totalHeight = activity.views.header.getHeight();
        // A zero header height gives offset 0; e.g. height 200 and scrollY 300 give 300/600 = 0.5.
        float offset = totalHeight == 0 ? 0 : scrollY / (float)(totalHeight * 3);

        // Capping at 0.999 keeps 256 * offset below 256, so the cast alpha stays within 0–255.
        offset = Math.min(offset, 0.999f);
        offset = Math.max(offset, 0f);
        if (activity.views.header.getBackground() != null)
            activity.views.header.getBackground().setAlpha((int)(256 * offset));
        else {
            // 按滚动比例缩放背景色的透明度
            int color = activity.getResources().getColor(R.color.top_common_background_color);
            // Keeps the lower 24 RGB bits and scales only the top alpha byte: 255 at offset 0.5
            // gives 127.
            int alpha = color >>> 24;
            int orignal = color << 8 >>> 8;
            orignal = (int)(alpha * offset) << 24 | orignal;
            activity.views.header.setBackgroundColor(orignal);
        }
    }
}
