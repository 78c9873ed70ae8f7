/*
 * Toggles a book in the activity's selectedBooks list on each click and marks the clicked view
 * itself as selected or not. The add-to-shelf button shows its idle background only while the
 * selection is empty.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

class BookSelectListener implements View.OnClickListener {
    final BookShelfActivity activity;
    final ProtocolData.Response_8002_Book book;

    BookSelectListener(BookShelfActivity activity, ProtocolData.Response_8002_Book response_8002_Book) {
        this.activity = activity;
        this.book = response_8002_Book;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.selectedBooks.remove(this.book)) {
            v.setSelected(false);
        } else {
            this.activity.selectedBooks.add(this.book);
            v.setSelected(true);
        }
        // The background is recomputed from the list size after every click, so it matches the
        // list whichever listener changed it last.
        if (this.activity.selectedBooks.size() == 0) {
            this.activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_bookshelf);
        } else {
            this.activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_shelf_selctor);
        }
    }
}
