/*
 * Loads missing images for a text view's named image spans off the main thread. It then sets the
 * view's text again so the spans draw with their new bitmaps. BaseItemCreator2 starts it and keeps
 * it in the view's tag so it can be cancelled.
 */
package com.tormelin.zone.adapter.creator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.zone.NamedDrawableWrapper;

class ImageSpanTask extends AsyncTask {
    final BaseItemCreator2 owner;
    final ImageSpan[] spans;
    final TextView view;
    final int width;
    final int height;

    ImageSpanTask(BaseItemCreator2 owner, ImageSpan[] spans, TextView view, int width, int height) {
        this.owner = owner;
        this.spans = spans;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        for (ImageSpan imageSpan : spans) {

            if (imageSpan.getDrawable() instanceof NamedDrawableWrapper) {
                NamedDrawableWrapper drawable = (NamedDrawableWrapper) imageSpan.getDrawable();
                if (!drawable.hasDrawable()) {
                    // The synchronous load runs on the worker thread, one span at a time.
                    Bitmap bitmap = ImageLoader.getInstance().pullDrawabeSync(view.getContext(), drawable.getName());
                    BitmapDrawable wrapperDrawable = new BitmapDrawable(bitmap);
                    wrapperDrawable.setBounds(0, 0, width, height);
                    drawable.setDrawable(wrapperDrawable);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (view != null) {
            CharSequence text = view.getText();
            // Setting the same text again makes the view lay out and draw the now-filled spans.
            view.setText(text);
            // Clearing the tag marks the load as done, so the next call does not try to cancel it.
            view.setTag(R.id.tag_html_image_task, null);
            view.refreshDrawableState();
        }
    }

}
