/*
 * Broadcast receiver that reads the KEY_BOOK_ID string extra and asks the activity's presenter,
 * cast to the comic contract presenter, to reload that book.
 */
package com.tormelin.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.mvp.comic.ComicContract;

class BookIdReceiver extends BroadcastReceiver {
    final NewComicActivity activity;

    BookIdReceiver(NewComicActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra gives null when the extra is missing, and that null is passed on as it
        // is.
        String bookId = intent.getStringExtra("KEY_BOOK_ID");
        ((ComicContract.Presenter)activity.getPresenter()).reloadBook(bookId);
    }
}
