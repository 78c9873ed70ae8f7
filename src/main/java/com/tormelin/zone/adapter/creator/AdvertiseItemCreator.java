/*
 * Builds the list row that hosts advertisements inside a portal form. The base LayoutItemCreator
 * inflates item_form_advertise. It then calls createHolder and bindHolder, which hand off to
 * overridable newAdHolder and bindAdHolder. Binding reads the ad list from the first child of the
 * FormChild, which must be a PortalItem_Style65. It clears the holder's FrameLayout and lets
 * AdManager fill it at a width computed from the screen width measured once in the constructor.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.AdManager;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯广告Item
 *
 */
public class AdvertiseItemCreator extends LayoutItemCreator {

    /**
     * Screen width in pixels, read once when the creator is built. A later rotation does not
     * update it.
     */
    int screenWidth;

    public AdvertiseItemCreator() {
        super(R.layout.item_form_advertise);
        screenWidth = Utils.getScreenSize()[0];
    }

    @Override
    protected ItemHolder createHolder(Context context, View itemView) {
        return newAdHolder(context, itemView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem item, IDrawablePullover pullover, Context context) {
        // The cast means this creator only works for FormChild items.
        bindAdHolder((AdvertiseHolder) holder, (FormChild)item, pullover, context);
    }

    /**
     * Subclasses can override this to return their own AdvertiseHolder.
     */
    protected AdvertiseHolder newAdHolder(Context context, View itemView) {
        return new AdvertiseHolder(itemView);
    }

    protected void bindAdHolder(AdvertiseHolder holder, final FormChild item, IDrawablePullover drawablePuller, final Context context) {
        List<ProtocolData.Advertise>    ads = null;

        // A missing first child or a child of another style throws here. The error is logged and
        // ads stays null, so the row is emptied below instead of crashing.
        try {
            ProtocolData.PortalItem_Style65 style65 = (ProtocolData.PortalItem_Style65)item.children.get(0);
            ads = style65.gdsIds;
        }
        catch (Exception e) {
            Logger.e(e);
        }

        // The container is cleared before returning, so no views from a previous bind remain.
        if (ads == null || ads.size() == 0) {
            holder.adContainer.removeAllViews();
            return;
        }

        // The container's width and height are changed in place on its existing LayoutParams, so
        // it fills the row's width and wraps the ads' height.
        ViewGroup.LayoutParams params = holder.adContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.adContainer.removeAllViews();

        // With the test flag on, the server list is replaced by one fixed advertise entry. The
        // emptiness check above still applies to the real list first.
        if (AppConfig.TEST_AD) {
            ads = new ArrayList<>();
            ProtocolData.Advertise    ptad = ProtocolData.getInstance().new Advertise();
            ptad.adType 		= 1;
            ptad.adsdkType 	= 4;
            ptad.gdsId 		=  "20000274";
            ads.add(ptad);
        }

        // The ad width excludes the row's horizontal padding. For example, a width of 1080 with 24
        // px padding on each side gives 1032.
        AdManager.showAds(holder.adContainer, ads, item, screenWidth - holder.itemView.getPaddingLeft() - holder.itemView.getPaddingRight(), null);

    }

    /**
     * Holds the row view and the FrameLayout that AdManager fills. Both are looked up once, when
     * the holder is created.
     */
    public static class AdvertiseHolder implements ItemHolder {

        private View   itemView;
        private FrameLayout adContainer;

        public AdvertiseHolder(View itemView) {
            this.itemView = itemView;
            adContainer = (FrameLayout) itemView.findViewById(R.id.advertise);
        }
    }

}
