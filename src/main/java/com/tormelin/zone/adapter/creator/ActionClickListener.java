/*
 * Click handler shared by MonthPaymentCreator and TopTxtXmlyCreator, and whichever constructor was
 * used sets exactly one of the two fields. On the TopTxtXmlyCreator path it reads a
 * PortalItem_Style53 from the clicked view's tag, passes its actionUrl through ZoneConfig and
 * dispatches it with a new NdActionExecutor. On the other path it treats the tag as a link string
 * and sends it through NdActionExecutor.executeReaduserdo, and RechargeActionCallback handles the
 * reply.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

/**
 * For a MonthPaymentCreator it runs the btnlink in the clicked view's tag as a readuserdo action.
 * For a TopTxtXmlyCreator it runs the actionUrl of the PortalItem_Style53 in the clicked view's tag.
 */
class ActionClickListener implements View.OnClickListener {

    final MonthPaymentCreator creator;
    final TopTxtXmlyCreator owner;

    ActionClickListener(MonthPaymentCreator monthPaymentCreator) {
        creator = monthPaymentCreator;
        owner = null;
    }

    ActionClickListener(TopTxtXmlyCreator creator) {
        this.creator = null;
        owner = creator;
    }

    @Override
    public void onClick(final View v) {
        // A non-null owner selects the Style53 path, and the view's tag must then be a
        // PortalItem_Style53 or the cast fails.
        if (owner != null) {
            ProtocolData.PortalItem_Style53 tag = (ProtocolData.PortalItem_Style53) v.getTag();
            String action = tag.actionUrl;
            action = ZoneConfig.passThrough(action);
            NdActionExecutor.createNdActionExecutor((Activity) v.getContext()).dispatch(null, action, null, null, true, 0L);
            return;
        }
        String url = (String) v.getTag();
        if (!Utils.hasDebugFlags(v.getId(), 1000)) {
            return;
        }
        // The tag is the btnlink that MonthPaymentCreator stored on its buy button; a null or
        // empty link stops here and no request is sent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NdActionExecutor.executeReaduserdo(
                (Activity) v.getContext(),
                url,
                "",
                null,
                new RechargeActionCallback(this, v));
    }
}
