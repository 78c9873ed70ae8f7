/*
 * A long press on a row calls FavoritesListPage.handleItemAction with action 2, the operations
 * menu, for the row's tagged HistoryItem. It returns true even when the tag is unusable, so every
 * long press is consumed.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.model.HistoryItem;

class FavoritesItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FavoritesListPage owner;

    FavoritesItemLongClickListener(FavoritesListPage owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof HistoryItem))
            return true;
        HistoryItem selectedItem = (HistoryItem) tag;
        owner.handleItemAction(2, selectedItem);
        return true;
    }
}
