/*
 * Opens a reward ad for the chapter being read when the action runs inside TextViewerActivity;
 * execute hands off to executeWithView with no WebView.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.ReadAdManager;

public class ShowRemoveAdDialogNdAction extends NdAction {
    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, handler);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        // Any other host activity gives -1. Inside the reader the result is 0 even when there is
        // no current chapter and nothing is shown.
        if (getActivity() instanceof TextViewerActivity) {
            BookChapterInfo bookChapterInfo = ((TextViewerActivity) getActivity()).getCurrentChapterInfo();
            if (bookChapterInfo != null) {
                ReadAdManager.getInstance().showRewardAd(bookChapterInfo);
            }
            return 0;
        }
        return -1;
    }

    @Override
    public String getActionName() {
        return "showremovead";
    }
}
