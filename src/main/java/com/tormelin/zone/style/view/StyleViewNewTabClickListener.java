/*
 * Sends the portal form's new-tab button action to the StyleView's style click listener, together
 * with the form's style converted by FormStyle.toFormStyle, the whole StyleView as the source view
 * and the view's extras. Nothing happens if there is no form or no listener.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class StyleViewNewTabClickListener implements View.OnClickListener {
    final StyleView view;
    
    StyleViewNewTabClickListener(StyleView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        final ProtocolData.PortalForm portalForm = view.getPortalForm();
        if (portalForm != null && view.styleClickListener != null) {
            view.styleClickListener.onStyleClick(NdDataConst.FormStyle.toFormStyle(portalForm.style),
                    portalForm.newTabButtonAction, view, view.extras);
        }
    }
    
}
