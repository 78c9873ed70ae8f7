/*
 * Accepts clicks without acting on them, so a click on its view has no effect beyond being
 * handled.
 */
package com.tormelin.bookread.text;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    private TextViewerActivity activity;

    public NoOpClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 只消费点击，不做处理
    }
}
