/*
 * Sends a broadcast with action Changdu.ACTION_BOOKSHELF_SCROLL on every scroll state change, idle
 * included. The intent carries no extras, so receivers learn that a change happened but not the
 * new state.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.tormelin.home.Changdu;

class ScrollBroadcastListener extends RecyclerView.OnScrollListener {

    final BookShelfActivity activity;

    ScrollBroadcastListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Intent intent = new Intent();
        intent.setAction(Changdu.ACTION_BOOKSHELF_SCROLL);
        activity.sendBroadcast(intent);
    }

}
