/*
 * Builds the list row for the main hero area in a padded FrameLayout. createView makes or reuses
 * the row, and bindIfChanged rebinds only for a new group instance, passing the group's first
 * PortalItem_Style10 child to bindHeroStyle. Each bind of a HERO item clears the container and
 * rebuilds it: a login prompt when the item has neither account nor stat info, or the holder's
 * StyleHeroView otherwise, plus a right-aligned rich text from rightInfo. applyStatInfo splits the
 * ';'-separated statInfo into display text, a link and a rank.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.view.StyleHeroView;

/**
 * Hero版块样式
 * 
 * 
 */
public class HeroStyleCreator extends BaseItemCreator<FormChild>
{
    /**
     * The last group bound by this creator, shared by every view it returns. A view is rebound
     * only when its holder gets a different group instance.
     */
    private FormChild currentGroup;

    /**
     * Identity comparison: a different group object triggers a rebind even with equal content.
     * currentGroup is stored first because bindHeroStyle passes it to
     * FormActionHelper.bindUserLink.
     */
    protected void bindIfChanged(HeroViewHolder holder, FormChild group, IDrawablePullover pullover, Context context)
    {
        if (holder.group != group)
        {
            holder.group = group;
            currentGroup = group;
            bindGroup(group, holder, pullover, context);
        }
    }

    @Override
    public View createView(Context context, IDrawablePullover drawablePullover,
            FormChild g, View convertView, ViewGroup parent)
    {
        HeroViewHolder heroViewHolder;
        View view;
        // Any ItemHolder tag counts as reusable; it is then cast to HeroViewHolder.
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder))
        {
            FrameLayout container = new FrameLayout(context);
            view = container;
            container.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -2, 16));

            DisplayMetrics m = context.getResources().getDisplayMetrics();
            // At density 2, 13dp gives 26 px and 15dp gives 30 px of padding after the +0.5
            // rounding.
            int hsp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, m) + 0.5);
            int vsp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, m) + 0.5);
            container.setPadding(hsp, vsp, hsp, vsp);

            heroViewHolder = new HeroViewHolder();
            heroViewHolder.container = container;
            view.setTag(heroViewHolder);
        }
        else
        {
            view = convertView;
            heroViewHolder = (HeroViewHolder) view.getTag();
        }

        bindIfChanged(heroViewHolder, g, drawablePullover, context);
        return view;
    }

    public void bindGroup(FormChild g, HeroViewHolder holder,
            IDrawablePullover drawablePullover, Context context)
    {
        if (g != null && g.children != null && !g.children.isEmpty())
        {
            // Only the first child is shown; other children and non-Style10 items are ignored.
            ProtocolData.PortalItem_BaseStyle baseStyle = (ProtocolData.PortalItem_BaseStyle) g.children.get(0);
            if (baseStyle != null && baseStyle instanceof ProtocolData.PortalItem_Style10)
            {
                ProtocolData.PortalItem_Style10 style = (ProtocolData.PortalItem_Style10) baseStyle;
                bindHeroStyle(style, holder, drawablePullover, context);
            }
        }
    }

    private void bindHeroStyle(ProtocolData.PortalItem_Style10 item, HeroViewHolder holder,
            IDrawablePullover drawablePullover, Context context)
    {
        FrameLayout container = holder.container;
        if (item != null)
        {
            NdDataConst.HeroAreaType heroAreaType = NdDataConst.HeroAreaType.toHeroAreaType(item.heroAreaType);
            // Items of any other area type leave the container exactly as it was.
            if (heroAreaType == NdDataConst.HeroAreaType.HERO)
            {
                // Needed on every bind: the reused hero view is detached here before it is added
                // again, which would otherwise throw, and the previous right-hand text is dropped.
                container.removeAllViews();
                if (TextUtils.isEmpty(item.userAccount) && TextUtils.isEmpty(item.statInfo))
                {
                    // The format string receives the opening and closing anchor tags, so its link
                    // text becomes an ndaction:login link handled by LoginUrlClickListener.
                    String s = context.getResources().getString(R.string.format_login, "<a href='ndaction:login'>", "</a>");

                    TextView tv = new TextView(context);
                    tv.setTextSize(16);
                    tv.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));

                    RichTextBuilder.setLinkedRichText(context, tv, s, new LoginUrlClickListener(this, context));

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    container.addView(tv, layoutParams);

                }
                else
                {
                    // Created once per holder and reused across binds.
                    StyleHeroView heroView = holder.heroView;
                    if (heroView == null)
                    {
                        heroView = new StyleHeroView(context);
                        holder.heroView = heroView;
                    }

                    heroView.setDrawablePullover(drawablePullover);

                    // The hint is fixed to NONE and 0 here regardless of the item.
                    heroView.setStyle(StyleHeroView.HintStyle.NONE);
                    heroView.setHint(0);

                    heroView.setAvatarUrl(item.img);
                    if (!TextUtils.isEmpty(item.userNameHref))
                    {
                        FormActionHelper.bindUserLink(heroView, currentGroup, item);
                    }

                    heroView.setUserAccount(item.userAccount);
                    heroView.setFormatHello(View.GONE);
                    // Stat text, link and rank come from the parsed statInfo string rather than
                    // being set directly.
                    applyStatInfo(item, heroView);
                    heroView.setNeed(item.extInfo);
                    heroView.setVipShowIcon(item.isVip);


                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    container.addView(heroView, layoutParams);
                }

                // 右侧文案
                TextView rightInfo = new TextView(context);
                rightInfo.setTextSize(12);
                rightInfo.setTextColor(context.getResources().getColor(R.color.uniform_text_3));
                // Added after the hero view or prompt in both branches, anchored bottom-right.
                RichTextBuilder.setRichText(context, rightInfo, item.rightInfo);

                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                container.addView(rightInfo, layoutParams2);
            }
        }
    }

    // 进行语义化处理
    public void applyStatInfo(ProtocolData.PortalItem_Style10 item, StyleHeroView heroView)
    {
        // Needs at least three ';' fields, the second holding the link and the third the rank;
        // with fewer, nothing is set. Example: "Likes 3;p;7" gives text "Likes 3", link "p" and
        // rank "7".
        String[] text = item.statInfo.split(";");
        if (text.length > 2)
        {
            String uriStr = text[1];
            // When the second field contains "http", the link starts there and any text before it
            // is dropped from the link.
            int pos = uriStr.indexOf("http");
            if (pos != -1)
            {
                uriStr = uriStr.substring(pos);
            }
            String rankStr = text[2];
            // replace removes every occurrence, so a link or rank that also appears in the first
            // field is cut out of it too. Neither contains ';', so at least two ';' remain and the
            // indexOf(";") below is never -1.
            String statInfo = item.statInfo.replace(uriStr, "");
            statInfo = statInfo.replace(rankStr, "");
            // Keeps only the text before the first '&', or without one, the first field.
            int end = statInfo.indexOf("&");
            statInfo = statInfo.substring(0, end != -1 ? end : statInfo.indexOf(";"));
            // All ';' are removed. The item keeps its statInfo, so a later bind shows it again.
            statInfo = statInfo.replace(";", "");
            heroView.setStatInfo(statInfo, uriStr);
            heroView.setRank(text[2]);
        }

    }

    public class HeroViewHolder implements ItemHolder
    {
        public FrameLayout container;
        public StyleHeroView heroView;
        public FormChild group;
    }
}
