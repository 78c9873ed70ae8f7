/*
 * One-shot layout listener. After the text view is laid out, if its text wraps past one line, it
 * lowers the text size to 12sp. When applyMargin is set, it also applies rightMargin and asks the
 * parent for a new layout.
 */
package com.tormelin.bookread.text;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

class TextShrinkLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ReWardActivity activity;
    final TextView textView;
    final boolean applyMargin;
    final int rightMargin;

    TextShrinkLayoutListener(ReWardActivity activity, TextView textView, boolean applyMargin, int rightMargin) {
        this.activity = activity;
        this.textView = textView;
        this.applyMargin = applyMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the extra layout caused by the size change does not run this listener
        // again.
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (textView.getLineCount() > 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (applyMargin) {
                // The cast requires the text view's layout params to be LinearLayout.LayoutParams.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.rightMargin = rightMargin;
                textView.getParent().requestLayout();
            }
        }
    }
}
