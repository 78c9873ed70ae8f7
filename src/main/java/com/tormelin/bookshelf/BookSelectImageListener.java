/*
 * Toggles a book in the activity's selectedBooks list when its image is clicked. The selected
 * state is shown on the given ImageView rather than on the clicked view. The add-to-shelf button
 * background then switches between its empty and non-empty look.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

class BookSelectImageListener implements View.OnClickListener {
    final BookShelfActivity activity;
    final ProtocolData.Response_8002_Book book;
    final ImageView imageView;

    BookSelectImageListener(BookShelfActivity activity, ProtocolData.Response_8002_Book response_8002_Book, ImageView imageView) {
        this.activity = activity;
        this.book = response_8002_Book;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // remove returns true only if the book was present, so a second click deselects, and this
        // listener adds a book only when remove found none.
        if (this.activity.selectedBooks.remove(this.book)) {
            this.imageView.setSelected(false);
        } else {
            this.activity.selectedBooks.add(this.book);
            this.imageView.setSelected(true);
        }
        if (this.activity.selectedBooks.size() == 0) {
            this.activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_bookshelf);
        } else {
            this.activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_shelf_selctor);
        }
    }
}
