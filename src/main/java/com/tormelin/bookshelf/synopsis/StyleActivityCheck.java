/*
 * Activity-stack filter that accepts only a StyleActivity whose model code is 1; the parameter
 * named activity shadows the stored owner, so only the candidate is checked.
 */
package com.tormelin.bookshelf.synopsis;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.zone.style.StyleActivity;

class StyleActivityCheck implements ActivityStack.ActivityFilter {

    final SynopsisActivity activity;

    /* package */
    StyleActivityCheck(SynopsisActivity owner) {
        activity = owner;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity != null && activity instanceof StyleActivity
                && ((StyleActivity) activity).getModelCode() == 1;
    }
}
