/*
 * Opens a user's messages when an avatar cell of PagerStyleCreator's grid is tapped, reading the
 * PortalItem_Style10 from the view's tag and passing its userNameHref and image to
 * NdActionExecutor.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;

class UserAvatarClickListener implements View.OnClickListener
{

    final PagerStyleCreator.GridPagerAdapter.HeroGridAdapter adapter;

    UserAvatarClickListener(
            PagerStyleCreator.GridPagerAdapter.HeroGridAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        ProtocolData.PortalItem_Style10 item = (ProtocolData.PortalItem_Style10) v.getTag();
        // The key is a constant, so one gate for every avatar cell decides, via
        // Utils.hasDebugFlags with 1000, whether the tap goes on.
        if (!Utils.hasDebugFlags(PagerStyleCreator.GridPagerAdapter.HeroGridAdapter.CLICK_DEBOUNCE_KEY, 1000)) return;

        if (TextUtils.isEmpty(item.userNameHref)) return;
        // The view must belong to an Activity context, or this cast throws.
        Activity context = (Activity) v.getContext();
        if (context == null || item == null || TextUtils.isEmpty(item.userNameHref))
        {
            return;
        }
        // only links that open a user's messages are followed
        NdAction.ActionParams params = NdAction.ActionParams.parse(item.userNameHref);
        if (params == null || !"readusermessage".equals(params.getAction())) { return; }
        NdActionExecutor.executeReadusermessage(context, item.userNameHref, item.img);

    }
}
