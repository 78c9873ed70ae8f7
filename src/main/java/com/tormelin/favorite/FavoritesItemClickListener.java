/*
 * Opens a tapped history entry through FavoritesListPage.openItem, taking the item from the row
 * view's tag rather than the position; rows without a HistoryItem tag do nothing.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.model.HistoryItem;

class FavoritesItemClickListener implements AdapterView.OnItemClickListener {
    final FavoritesListPage owner;

    FavoritesItemClickListener(FavoritesListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof HistoryItem))
            return;
        HistoryItem selectedItem = (HistoryItem) tag;
        owner.openItem(selectedItem);
    }
}
