/*
 * Base for layout-based item creators that show text with embedded image spans. setTextWithImages
 * checks the spans of a Spanned text. When any named placeholder still lacks its drawable, it
 * starts an ImageSpanTask on the thread pool and keeps the task in the view's tag, so a later call
 * can cancel it.
 */
package com.tormelin.zone.adapter.creator;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.util.Utils;
import com.tormelin.zone.NamedDrawableWrapper;
import com.tormelin.zone.adapter.FormChild;

@SuppressLint("NewApi")
public abstract class BaseItemCreator2<T extends ItemHolder> extends LayoutItemCreator<T, FormChild> {
    protected FormChild formChild;

    public BaseItemCreator2(int layoutId) {
        super(layoutId);
    }

    static SparseArray<CharSequence> textCache = new SparseArray<CharSequence>();

    protected void setTextWithImages(TextView view, CharSequence text) {
        setTextWithImages(view, text, Utils.getDefaultPadding());
    }

    /**
     * size is used as both the width and the height of each loaded image; the overload without a
     * size uses the default padding value.
     */
    protected void setTextWithImages(TextView view, CharSequence text, int size) {
        if (text instanceof Spanned) {
            ImageSpan[] imageSpans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
            int width = size;
            int height = width;
            boolean needLoad = false;

            // One unloaded placeholder is enough to start a load. Plain text, or text whose spans
            // are all loaded, starts nothing.
            if (imageSpans.length > 0) {
                for (ImageSpan span : imageSpans) {
                    if (span.getDrawable() instanceof NamedDrawableWrapper
                            && !((NamedDrawableWrapper) span.getDrawable()).hasDrawable()) {
                        needLoad = true;
                        break;
                    }
                }
            }
            if (needLoad) {
                Logger.e("updateImageSpans......................................" + view.getText());
                Object oldTask = view.getTag(R.id.tag_html_image_task);
                // A task left from an earlier call on this view is cancelled, so only the newest
                // task finishes and updates the view.
                if (oldTask instanceof AsyncTask) {
                    ((AsyncTask) oldTask).cancel(true);
                }
                AsyncTask tast = new ImageSpanTask(this, imageSpans, view, width, height);
                tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                view.setTag(R.id.tag_html_image_task, tast);
            }
        }
    }
}
