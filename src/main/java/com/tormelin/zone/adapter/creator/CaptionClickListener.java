/*
 * Handles taps on the caption's tab button. CommentCaptionCreator sets it on the button and tags
 * the button with the bound FormChild. On a tap it gets the PortalForm of the selected tab and
 * runs that form's tabButtonAction through NdActionExecutor. The extras carry the resource type
 * and the form's commentType.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.ndaction.NdActionExecutor;

/**
 * 新的Action执行
 */
class CaptionClickListener implements View.OnClickListener {

    final CommentCaptionCreator owner;

    CaptionClickListener(CommentCaptionCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        //留言
        FormChild formChild = (FormChild) v.getTag();
        // The form comes from the tab selected at tap time, not at bind time.
        ProtocolData.PortalForm portalForm = owner.getPortalForm(formChild);

        // The resource type is sent as text, for example "0" when the FormChild has no
        // "data_old_panda_restype" value.
        String restype = "" + formChild.getIntValue("data_old_panda_restype", 0);

        // 传递comment_type
        Bundle extras = new Bundle();
        extras.putInt("comment_type", portalForm.commentType);

        // The view's context is cast to Activity, so the button must sit inside an Activity.
        NdActionExecutor.executeReaduserdo((Activity) v.getContext(), portalForm.tabButtonAction, restype, extras, null);
    }
}
