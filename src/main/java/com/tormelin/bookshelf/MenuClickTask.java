/*
 * Finishes switching into manage mode after MenuClickListener's delay. In both modes it first
 * resets and refreshes the shelf layout.
 */
package com.tormelin.bookshelf;

import com.tormelin.home.Changdu;
import com.tormelin.payment.PaymentRunnable;

class MenuClickTask extends PaymentRunnable {

    final MenuClickListener listener;

    MenuClickTask(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // In list mode, the Changdu parent's drawer is disabled and the selection, top bar, edit
        // controller and search header are updated. The grid path instead calls
        // enterEditMode(false) and redraws the grid adapter.
        if (listener.activity.isListMode) {
            listener.activity.shelfLayout.resetLayout();
            listener.activity.shelfLayout.refreshLayout();
            ((Changdu) listener.activity.getParent()).setDrawerEnabled(false);
            listener.activity.updateSelection();
            listener.activity.updateTopBar();
            listener.activity.updateEditController();
            listener.activity.updateSearchHeader();
        } else {
            // The shelf view enters manage mode (it stays until the user leaves it) and redraws the grid adapter.
            listener.activity.shelfLayout.resetLayout();
            listener.activity.shelfLayout.refreshLayout();
            listener.activity.enterEditMode(false);
            listener.activity.gridAdapter.notifyDataSetChanged();
        }
    }

}
