/*
 * Fills a simple top bar for a StyleHelperItem with the selected form's caption, an optional icon
 * or new label carrying a form action, an optional sub caption and an optional countdown.
 * inflateHolder finds and styles the views once per inflated layout, and bindHolder routes each
 * bind to updateView. panelData is shared across holders and records the last bound item, so a
 * repeated bind of the same item does nothing. inflateHolder clears it, so a fresh holder is
 * always filled.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.html.HtmlTagHandler;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.ItemCreatorRegistry;
import com.tormelin.zone.adapter.PortalItemBuilder;
import com.tormelin.zone.adapter.StyleHelperItem;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.IconView;

public class TopBarSimpleCreator extends LayoutItemCreator {

    public static class TopBarSimpleHolder implements ItemHolder {
        public View rootView;
        public IconView iconView;

        public TextView newLabelView;

        public TextView subCaptionView;

        public TextView captionView;

        public CountdownView countdownView;

    }

    private StyleHelperItem panelData;

    public TopBarSimpleCreator() {
        super(R.layout.style_panel_top_bar_simple);
    }

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return inflateHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder h, StyleItem item, IDrawablePullover p, Context context) {
        updateView((TopBarSimpleHolder) h, (StyleHelperItem) item, p, context);
    }

    protected TopBarSimpleHolder inflateHolder(Context context, View convertView) {
        TopBarSimpleHolder holder = new TopBarSimpleHolder();
        holder.iconView = (IconView) convertView.findViewById(R.id.top_label_right);
        holder.newLabelView = (TextView) convertView.findViewById(R.id.top_new_label_right);
        holder.captionView = (TextView) convertView.findViewById(R.id.caption);
        holder.countdownView = (CountdownView) convertView.findViewById(R.id.top_lefttime);

        // The label and the new label take their colours from the skin's
        // uniform_red_gray_selector, which is read once per inflate.
        ColorStateList csl = SkinManager.getInstance().getColorStateList("uniform_red_gray_selector");

        holder.iconView.setLabelColor(csl, csl);
        holder.newLabelView.setTextColor(csl);

        int iconSize = Utils.dpToPxSimple(13);
        holder.iconView.setLabelTextSize(12);
        holder.iconView.setIconShape(iconSize, iconSize);
        holder.iconView.setHorizontalGap(0);
        holder.iconView.setIconHorizontalAlign(false);

        // This view may be absent from the layout; findViewById then gives null and updateView
        // skips the sub caption.
        holder.subCaptionView = (TextView) convertView.findViewById(R.id.night_welfare);

        holder.rootView = convertView;
        panelData = null;
        return holder;
    }

    protected void updateView(TopBarSimpleHolder holder, StyleHelperItem item, final IDrawablePullover p, Context context) {
        if (panelData != item) {
            panelData = item;

            // The type of the first form, or 0 when there are no forms, sets the bottom padding:
            // 10dp for the three text-cell top types, none otherwise.
            int formType = panelData.styleData != null && panelData.styleData.getForms() != null && panelData.styleData.getForms().size() > 0 ? PortalItemBuilder.getFormType(panelData.styleData.getForms().get(0)) : 0;
            boolean topbarIsTxtCellType = formType == ItemCreatorRegistry.topTxtType4 ||
                    formType == ItemCreatorRegistry.topTxtCategoryType ||
                    formType == ItemCreatorRegistry.itemTopTxtCellCategoryXmlyType;
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(), holder.rootView.getPaddingTop(), holder.rootView.getPaddingRight(), topbarIsTxtCellType ? Utils.dpToPxSimple(10) : 0);
            ProtocolData.PortalForm form = panelData.styleData.getForm(panelData.styleData.selectedIndex);
            // The first two characters of the caption, or all of a shorter one, are compared with
            // the comment menu label.
            String captionStr1 = form.caption.length() >= 2 ? form.caption.substring(0, 2) : form.caption;
            // For the caption "ab12" this is "12". It is formatted into comment_count_title and
            // shown as HTML when "ab" equals the comment label; a caption of two characters or
            // fewer leaves it empty.
            String captionStr2 = form.caption.length() >= 2 ? form.caption.substring(2) : "";
            final String commentCountTitle = context.getString(R.string.comment_count_title);
            if (context.getString(R.string.menu_label_comment).equals(captionStr1)) {
                String reviewFormate = String.format(commentCountTitle, captionStr2);
                Spanned reviewHtml = HtmlTextUtil.fromHtml(reviewFormate, null, new HtmlTagHandler());
                holder.captionView.setText(reviewHtml);
            } else {
                holder.captionView.setText(form.caption);
            }

            boolean isShowIcon = !TextUtils.isEmpty(form.tabButtonCaption);
            holder.iconView.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
            if (isShowIcon) {
                holder.iconView.setDrawablePullover(p);
                holder.iconView.setIcon(form.tabButtonCaption);
            }

            if (holder.subCaptionView != null) {
                if (!TextUtils.isEmpty(form.subCaption)) {
                    holder.subCaptionView.setText(form.subCaption);
                    holder.subCaptionView.setVisibility(View.VISIBLE);
                } else {
                    holder.subCaptionView.setVisibility(View.GONE);
                }
            }

            // Null-guarded like the sub caption, in case the layout has no top_lefttime view.
            if (holder.countdownView != null) {
                if (form.leftTime > 0) {//剩余时间
                    // endTimeStamp is treated as seconds and currentTimeMillis is in milliseconds,
                    // so an end 90 seconds away gives ltime 90000; leftTime only decides whether
                    // the countdown shows.
                    long ltime = form.endTimeStamp * 1000L - System.currentTimeMillis();
                    holder.countdownView.startCountdown(ltime);
                    holder.countdownView.setVisibility(View.VISIBLE);
                } else {
                    holder.countdownView.setVisibility(View.GONE);
                }
            }

            boolean isShowNewIcon = !TextUtils.isEmpty(form.newTabButtonCaption);
            holder.newLabelView.setVisibility(isShowNewIcon ? View.VISIBLE : View.GONE);
            if (isShowNewIcon) {
                holder.newLabelView.setText(form.newTabButtonCaption);
            }

            // When both captions are set, the icon wins and only it gets the tab button action;
            // the new label then shows its text with no action bound here.
            final View v = isShowIcon ? holder.iconView : holder.newLabelView;
            final String action = isShowIcon ? form.tabButtonAction : isShowNewIcon ? form.newTabButtonAction : "";
            if (isShowIcon || isShowNewIcon) {
                FormActionHelper.bindAction(v, panelData, action);
            }
        }
    }

}
