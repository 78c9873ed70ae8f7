/*
 * Click listener whose onClick does nothing; ChapterAdView creates one holding a reference to
 * itself.
 */
package com.tormelin.bookread;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final ChapterAdView owner;


    NoOpClickListener(ChapterAdView owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        // do nothing
    }
}
