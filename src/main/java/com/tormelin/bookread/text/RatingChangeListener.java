/*
 * Shows a text label for the rating bar's current value, taken from the given labels array.
 */
package com.tormelin.bookread.text;

import android.widget.RatingBar;
import android.widget.TextView;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final CommentActivity activity;
    final TextView ratingView;
    final String[] labels;

    RatingChangeListener(CommentActivity activity, TextView ratingView, String[] labels) {
        this.activity = activity;
        this.ratingView = ratingView;
        this.labels = labels;
    }

    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The float rating is truncated, so 2.5 reads labels[2]; a full rating of N reads
        // labels[N], so the array needs N + 1 entries.
        ratingView.setText(labels[(int) rating]);
    }
}
