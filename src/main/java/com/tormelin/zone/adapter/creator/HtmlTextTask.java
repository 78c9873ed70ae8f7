/*
 * Parses an HTML string into styled text off the UI thread, then sets it on the TextView the task
 * holds weakly. doInBackground runs buildHtml, and Html.fromHtml calls HtmlImageGetter for each
 * img tag during that parse. onPostExecute passes the result to showText on the UI thread, which
 * drops the text if the view has already been collected.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.span.DrawableSpan;

class HtmlTextTask extends ZanItemCreator.WeakTextTask<StringBuffer, Void, Spanned> {

    final ZanItemCreator creator;
    final IDrawablePullover imagePullover;
    final Context context;

    /**
     * mPullover is kept by WeakTextTask, while imagePullover is the one HtmlImageGetter reads to
     * load img sources.
     */
    public HtmlTextTask(ZanItemCreator creator, TextView textView, int size, IDrawablePullover mPullover,
                        IDrawablePullover imagePullover, Context context) {
        // WeakTextTask is an inner class of ZanItemCreator
        creator.super(textView, size, mPullover);
        this.creator = creator;
        this.imagePullover = imagePullover;
        this.context = context;
    }

    @Override
    protected Spanned doInBackground(StringBuffer... params) {
        return buildHtml(params);
    }

    @Override
    protected void onPostExecute(Spanned result) {
        showText(result);
    }

    protected Spanned buildHtml(StringBuffer... params) {
        Spanned spanned = Html.fromHtml(params[0].toString(), new HtmlImageGetter(this),
                null);
        SpannableStringBuilder textSpans = new SpannableStringBuilder(spanned);

        // Each ImageSpan gets an extra DrawableSpan over the same range in the copy. Positions are
        // read from spanned, which holds the same text as textSpans.
        ImageSpan[] image = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        if(image != null && image.length > 0){
            for (ImageSpan oSpanImg : image) {
                textSpans.setSpan(new DrawableSpan(oSpanImg.getDrawable()), spanned.getSpanStart(oSpanImg), spanned.getSpanEnd(oSpanImg),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return textSpans;
    }

    protected void showText(Spanned result) {
        TextView tv = getTextView();
        if (tv != null)
            tv.setText(result);
    }
}
