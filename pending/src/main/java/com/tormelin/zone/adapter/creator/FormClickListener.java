/*
 * Handles a click by reading the form data and the Style9 parent item from the clicked view's
 * keyed tags, then asking the creator to prepare and execute the action for them.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;

class FormClickListener implements View.OnClickListener {
    final Style9ItemCreator creator;

    FormClickListener(Style9ItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        ProtocolData.PortalForm data = (ProtocolData.PortalForm) v
                .getTag(R.id.style_form_data);

        PortalClientItem_Style9 parent = (PortalClientItem_Style9) v
                .getTag(R.id.style_click_wrap_data);
        // Prepare runs before execute, and both get the same form and parent read from the tags.
        creator.prepareItemAction(
                v.getContext(), data, parent);
        creator.executeItemAction(v, parent, data);
    }
}
