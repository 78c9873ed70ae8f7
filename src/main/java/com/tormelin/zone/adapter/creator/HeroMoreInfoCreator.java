/*
 * Builds the list row for the more-info hero area: a padded FrameLayout holding one StyleHeroView.
 * createView makes or reuses the row and its holder, bindIfChanged rebinds only when the holder
 * receives a different group instance, and bindGroup takes the group's first child, if it is a
 * PortalItem_Style10, to fill the hero view. The hero view is created once per holder and attached
 * to the container on its first bind.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.view.StyleHeroView;

/**
 * 更多信息Hero版块样式
 * 
 * 
 */
public class HeroMoreInfoCreator extends BaseItemCreator<FormChild>
{
    /**
     * The last group bound, shared by all views from this creator. Rebinding happens only when a
     * holder gets a different group instance.
     */
    private FormChild currentGroup;

    /**
     * Compares by identity, so a new group object with the same content is rebound while changes
     * made inside the same object are not shown. currentGroup is set before binding because
     * bindHeroMoreInfo reads it.
     */
    protected void bindIfChanged(HeroMoreInfoViewHolder holder, FormChild g, IDrawablePullover drawablePullover, Context context)
    {
        if (holder.group != g)
        {
            holder.group = g;
            currentGroup = g;
            bindGroup(g, holder, drawablePullover, context);
        }
    }

    @Override
    public View createView(Context context, IDrawablePullover drawablePullover,
            FormChild g, View convertView, ViewGroup parent)
    {
        View view;
        HeroMoreInfoViewHolder heroViewHolder;
        // A recycled view is reused only when its tag is an ItemHolder; that tag is then cast to
        // HeroMoreInfoViewHolder.
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder))
        {
            FrameLayout frameLayout = new FrameLayout(context);
            view = frameLayout;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the third argument is the view type
            // given to the list.
            frameLayout.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -2, 16));

            DisplayMetrics m = context.getResources().getDisplayMetrics();
            // Rounds dp to pixels by adding 0.5 before truncating: at density 1.5, 13dp is 19.5
            // and becomes 20, 15dp is 22.5 and becomes 23.
            int hsp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, m) + 0.5);
            int vsp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, m) + 0.5);

            frameLayout.setPadding(hsp, vsp, hsp, vsp);

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            heroViewHolder = new HeroMoreInfoViewHolder();
            heroViewHolder.container = frameLayout;
            heroViewHolder.layoutParams = frameParams;
            view.setTag(heroViewHolder);
        }
        else
        {
            view = convertView;
            heroViewHolder = (HeroMoreInfoViewHolder) view.getTag();
        }
        bindIfChanged(heroViewHolder, g, drawablePullover, context);
        return view;
    }

    public void bindGroup(FormChild g, HeroMoreInfoViewHolder holder, IDrawablePullover drawablePullover, Context context)
    {
        FrameLayout container = holder.container;
        if (g != null && g.children != null && !g.children.isEmpty())
        {
            ProtocolData.PortalItem_BaseStyle baseStyle = (ProtocolData.PortalItem_BaseStyle) g.children.get(0);
            if (baseStyle != null && baseStyle instanceof ProtocolData.PortalItem_Style10)
            {
                ProtocolData.PortalItem_Style10 style = (ProtocolData.PortalItem_Style10) baseStyle;
                View view = bindHeroMoreInfo(style, holder, drawablePullover, context);

                // The hero view is reused across binds; it is added only while it has no parent,
                // since adding a view that already has one throws IllegalStateException.
                if (view != null && view.getParent() == null)
                {
                    container.addView(view, holder.layoutParams);
                }

            }
        }
    }

    private View bindHeroMoreInfo(ProtocolData.PortalItem_Style10 item, HeroMoreInfoViewHolder holder,
                                  IDrawablePullover drawablePullover, Context context)
    {
        StyleHeroView heroView = holder.heroView;
        if (item != null)
        {
            NdDataConst.HeroAreaType heroAreaType = NdDataConst.HeroAreaType.toHeroAreaType(item.heroAreaType);
            // For any other area type nothing is set, and the holder's existing hero view, or
            // null, is returned unchanged.
            if (heroAreaType == NdDataConst.HeroAreaType.HERO_MORE_INFO)
            {
                if (heroView == null)
                {
                    heroView = new StyleHeroView(context, true);
                    holder.heroView = heroView;
                }
                heroView.setDrawablePullover(drawablePullover);

                // heroStar drives both the hint style and the hint value.
                heroView.setStyle(StyleHeroView.HintStyle.toHintStyle(item.heroStar));
                heroView.setHint(item.heroStar);

                heroView.setAvatarUrl2(item.img);
                heroView.setVipShowIcon(item.isVip);
                if (!TextUtils.isEmpty(item.userNameHref))
                {
                    FormActionHelper.bindUserLink(heroView, currentGroup, item);
                }

                heroView.setUserAccount(item.userAccount);
                heroView.setStatInfo(item);
                heroView.setLevel(item, 0);
            }
        }
        return heroView;
    }

    public class HeroMoreInfoViewHolder implements ItemHolder
    {
        public FrameLayout container;
        public FrameLayout.LayoutParams layoutParams;
        /**
         * Created lazily on the first more-info bind and kept for the holder's lifetime.
         */
        public StyleHeroView heroView;
        public FormChild group;
    }
}
