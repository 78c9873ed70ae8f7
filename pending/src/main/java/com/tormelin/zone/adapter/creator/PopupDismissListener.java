/*
 * On dismissal, turns off focus on the static PortalAdapter.popupWindow, whichever popup the
 * listener is attached to.
 */
package com.tormelin.zone.adapter.creator;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
    final PortalAdapter adapter;

    PopupDismissListener(PortalAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss()
    {
        PortalAdapter.popupWindow.setFocusable(false);
    }
}
