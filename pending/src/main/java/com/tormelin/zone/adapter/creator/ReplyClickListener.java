/*
 * Handles a reply click. The child entry comes from the view's plain tag and the Style9 parent
 * from a keyed tag. The creator prepares the action, then a read-user-do action runs with the
 * child's reply link and user name.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

class ReplyClickListener implements View.OnClickListener {
    final Style9ItemCreator creator;

    ReplyClickListener(Style9ItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        ProtocolData.PortalItem_Style9_Child data = (ProtocolData.PortalItem_Style9_Child) v
                .getTag();

        ProtocolData.PortalItem_Style9 parent = (ProtocolData.PortalItem_Style9) v
                .getTag(R.id.style_click_wrap_data);
        // The form passed here is the creator's formItem.form, not a form read from the view's
        // tags.
        creator.prepareItemAction(
                v.getContext(), creator.formItem.form, parent);

        // The view's context is cast to Activity, so this listener needs views hosted in an
        // Activity.
        NdActionExecutor.executeReaduserdo(
                (Activity) v.getContext(), data.replyHref,
                data.userName, null, null);
    }
}
