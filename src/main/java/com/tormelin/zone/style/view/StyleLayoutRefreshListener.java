/*
 * Turns a pull-to-refresh gesture on a StyleLayout into a fresh load; header scroll changes are
 * ignored.
 */
package com.tormelin.zone.style.view;

import com.tormelin.common.view.RefreshGroup;

class StyleLayoutRefreshListener implements RefreshGroup.HeaderRefreshListener {
    final StyleLayout layout;
    
    StyleLayoutRefreshListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onRefresh() {
        // The history state is cleared before refresh runs, so the reload does not restore it.
        layout.setmHistoryState(null);
        layout.refresh(false, false);
    }

    @Override
    public void onScrollChanged(int scroll) {
        
    }

}
