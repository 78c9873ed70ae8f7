/*
 * Opens ParagraphMarkActivity for the popup's chapter name, book, chapter and paragraph start
 * index when the hint text is tapped, passing markRequestCode.
 */
package com.tormelin.paragraphmark;

import android.view.View;

import com.tormelin.util.Utils;

class HintClickListener implements View.OnClickListener {
    final ParagraphMarkPopup parent;

    HintClickListener(ParagraphMarkPopup parent)
    {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        // Taps are ignored unless Utils.hasDebugFlags(viewId, 1000) holds.
        if (!Utils.hasDebugFlags(v.getId(), 1000)) {
            return;
        }
        if (this.parent.activity != null) {
            ParagraphMarkActivity.start(parent.activity, this.parent.chapterName, this.parent.bookId, this.parent.chapterId, this.parent.startIndex, ParagraphMarkPopup.markRequestCode);
        }
    }
}
