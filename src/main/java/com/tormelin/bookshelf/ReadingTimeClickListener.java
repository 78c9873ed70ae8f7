/*
 * Opens ReadingTimeActivity from the context of the view that was clicked. The panel it stores is
 * not used in onClick.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.bookshelf.readtime.ReadingTimeActivity;

class ReadingTimeClickListener implements View.OnClickListener {

    final SignInPanel panel;

    ReadingTimeClickListener(SignInPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), ReadingTimeActivity.class);
        view.getContext().startActivity(intent);
    }
}
