/*
 * Builds and fills one row of the style_win_mix_common layout from the first PortalItem_Style4 of
 * a FormChild. The overridden createHolder and bindHolder forward to buildHolder, which finds the
 * views and applies item-independent styling once per inflated row, and bindData, which copies
 * cover, title, author, anchor, capacity tag, word-count tag, subtitle, introduction and score
 * into them. bindData does nothing when the creator-wide formChild field already refers to the
 * same FormChild. Because rows are recycled, the either/or branches in bindData set a view's
 * visibility, style or layout rule on both sides rather than on one only.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.ItemViewListener;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.text.DecimalFormat;

public class MixCommonCreator extends BaseItemCreator2 {
    /**
     * Per-row view references, filled once by buildHolder and reused by bindData each time the row
     * is recycled for another item.
     */
    public class CommonHolder implements ItemHolder {
        public View rootView;
        public StyleBookCoverView coverView;
        public TextView titleView;

        public TextView starView;

        public StriketTextView starInfoView;
        public IconView authorView;
        public IconView anchorView;
        public TextView subTitleView;

        public View rightMoreView;
        public IconView tagIconView;
        public TextView introduceView;
        public View containerView;
        private TextView capacityView;
        /**
         * The capacity label's background and text colors as inflated, saved so bindData can put
         * them back after a bookType tag style has replaced them on this recycled view.
         */
        private Drawable capacityBackground;
        private ColorStateList capacityColors;
    }

    public View.OnClickListener rightActionListener = new CommonRightActionListener(this);
    private ItemViewListener pressListener = new HideRightViewsListener(this);
    boolean rightInfoEnabled;

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return buildHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem data, IDrawablePullover drawablePullover, Context context) {
        bindData((CommonHolder) holder, (FormChild) data, drawablePullover, context);
    }

    public MixCommonCreator() {
        super(R.layout.style_win_mix_common);
    }

    /**
     * Looks up every child view of the inflated row and applies settings that do not depend on the
     * item: author and anchor label size 12 and color, tag icon alignment, and the default cover
     * style and placeholder.
     */
    protected CommonHolder buildHolder(Context context, View convertView) {
        CommonHolder holder = new CommonHolder();
        holder.coverView = (StyleBookCoverView) convertView.findViewById(R.id.cover);
        int font = context.getResources().getColor(R.color.win_mix_author_color);

        holder.titleView = (TextView) convertView.findViewById(R.id.title);
        holder.starView = (TextView) convertView.findViewById(R.id.star);

        holder.authorView = (IconView) convertView.findViewById(R.id.author);
        holder.authorView.setLabelTextSize(12.0f, 12.0f);
        holder.authorView.setLabelColor(font, font);
        holder.anchorView = (IconView) convertView.findViewById(R.id.anchor);
        holder.anchorView.setLabelTextSize(12.0f, 12.0f);
        holder.anchorView.setLabelColor(font, font);
        holder.starInfoView = (StriketTextView) convertView.findViewById(R.id.starInfo);
        holder.tagIconView = (IconView) convertView.findViewById(R.id.iconView);
        holder.tagIconView.setIconHorizontalAlign(false);
        holder.subTitleView = (TextView) convertView.findViewById(R.id.subTitle);
        holder.rightMoreView = convertView.findViewById(R.id.rightMore);
        /**
         * 介绍
         */
        holder.introduceView = (TextView) convertView.findViewById(R.id.introduce);

        holder.rootView = convertView;

        holder.coverView.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.coverView.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
        holder.capacityView = (TextView) convertView.findViewById(R.id.capacity);
        holder.capacityBackground = holder.capacityView.getBackground();
        holder.capacityColors = holder.capacityView.getTextColors();
        holder.containerView = convertView.findViewById(R.id.container);

        // A fresh holder has nothing bound, so clearing formChild forces a full bind next time.
        formChild = null;
        return holder;
    }

    /**
     * Fills the holder from data.children.get(0), which must be a PortalClientItem_style4; an
     * empty children list or another item type throws.
     */
    protected void bindData(CommonHolder holder, FormChild data, IDrawablePullover drawablePullover, Context context) {
        // Compares references against the creator-wide formChild, not a per-holder value, so
        // binding the same FormChild instance again leaves the views as they are.
        if (formChild != data) {
            formChild = data;
            FormChild child = formChild;
            ProtocolData.PortalItem_Style4 finalItem = (ProtocolData.PortalItem_Style4) child.children.get(0);
            PortalClientItem_style4 portalItem_style4 = (PortalClientItem_style4) finalItem;
            // Only the bottom padding changes; the other three sides keep their current values.
            // Example: with rowCount 5, columnCount 0 to 3 gives 16dp and columnCount 4 or more
            // gives 19dp.
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(), holder.rootView.getPaddingTop(), holder.rootView.getPaddingRight(),
                    formChild.columnCount < formChild.rowCount - 1 ? Utils.dpToPxSimple(16.0f) : Utils.dpToPxSimple(19.0f));
            // hasImg is 1 when both img and maskImg are empty, which hides the cover, and 0 when
            // either URL is present.
            int hasImg = (TextUtils.isEmpty(portalItem_style4.img) && TextUtils.isEmpty(portalItem_style4.maskImg)) ? 1
                    : 0;

            holder.coverView.setVisibility(hasImg != 0 ? View.GONE : View.VISIBLE);
            if (hasImg == 0) {
                // The cover's loader and URLs are only touched when it is shown; a hidden cover
                // keeps whatever it had from an earlier item.
                holder.coverView.setDrawablePullover(drawablePullover);
                holder.coverView.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
                holder.coverView.setImageUrl(portalItem_style4.img);
                holder.coverView.setMaskImageUrl(portalItem_style4.maskImg);
            }

            holder.titleView.setText(portalItem_style4.title_);

            holder.authorView.setDrawablePullover(drawablePullover);
            // One dimension sizes the square icon of both the author and the anchor view.
            final int width = (int) context.getResources().getDimension(R.dimen.book_list_icon_author);
            holder.authorView.setIconShape(width, width);
            holder.authorView.setIcon(portalItem_style4.author);

            holder.anchorView.setDrawablePullover(drawablePullover);
            holder.anchorView.setIconShape(width, width);
            holder.anchorView.setIcon(portalItem_style4.anchor);

            // Capacity label: a non-empty cName is shown with the saved default style unless
            // bookType is 1, which hides the label; with no cName, bookType 1, 2 and 3 each get
            // their own border drawable, label string and text color, and any other bookType hides
            // it.
            if (!TextUtils.isEmpty(finalItem.cName)) {
                if (finalItem.bookType != 1) {
                    // Restores the style captured in buildHolder, because a previous item on this
                    // recycled row may have left a colored tag style here.
                    holder.capacityView.setBackgroundDrawable(holder.capacityBackground);
                    holder.capacityView.setTextColor(holder.capacityColors);
                    holder.capacityView.setText(finalItem.cName);
                    holder.capacityView.setVisibility(View.VISIBLE);
                } else {
                    holder.capacityView.setVisibility(View.GONE);
                }
            } else {
                //文本类型和漫画类型显示标签信息
                if (finalItem.bookType == 1) {
                    holder.capacityView.setBackgroundResource(R.drawable.item_form_tag_bord_blue);
                    holder.capacityView.setText(R.string.lable_humanistics);
                    holder.capacityView.setTextColor(context.getResources().getColor(R.color.font_color_cartoon_blue));
                    holder.capacityView.setVisibility(View.VISIBLE);
                }
                else if (finalItem.bookType == 2) {
                    holder.capacityView.setBackgroundResource(R.drawable.item_form_tag_bord_pink);
                    holder.capacityView.setText(R.string.label_cartoon);
                    holder.capacityView.setTextColor(context.getResources().getColor(R.color.font_color_cartoon_pink));
                    holder.capacityView.setVisibility(View.VISIBLE);
                }
                else if (finalItem.bookType == 3) {
                    holder.capacityView.setBackgroundResource(R.drawable.item_form_tag_bord_green);
                    holder.capacityView.setText(R.string.label_sound_comic);
                    holder.capacityView.setTextColor(context.getResources().getColor(R.color.font_color_cartoon_green));
                    holder.capacityView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.capacityView.setVisibility(View.GONE);
                }
            }

            // Tag icon text is chosen in order: word count when positive, else rightInfo, else
            // subTitleIcon; with none of them the view is hidden.
            int iconColor = context.getResources().getColor(R.color.uniform_text_2);
            holder.tagIconView.setLabelTextSize(11.0f);
            holder.tagIconView.setLabelColor(iconColor, iconColor);
            int iconWidth = Utils.dpToPxSimple(10f);
            holder.tagIconView.setIconShape(iconWidth, iconWidth);
            holder.tagIconView.setDrawablePullover(drawablePullover);
            boolean hasIcon = false;
            if (portalItem_style4.wordCount > 0) {
                hasIcon = true;
                // Counts above 10000 are divided by 10000 with integer division and use the
                // wan_word string: 25800 gives 2, while 10000 itself and 9999 are shown whole with
                // word_string.
                holder.tagIconView.setIcon(portalItem_style4.wordCount > 10000
                        ? String.valueOf(portalItem_style4.wordCount / 10000) + context.getString(R.string.wan_word)
                        : portalItem_style4.wordCount + context.getString(R.string.word_string));
            } else if (!StringUtil.isEmpty(portalItem_style4.rightInfo)) {
                holder.tagIconView.setIcon(portalItem_style4.rightInfo);
                hasIcon = true;
            } else {
                hasIcon = !TextUtils.isEmpty(portalItem_style4.subTitleIcon);
                if (hasIcon) {
                    holder.tagIconView.setIcon(portalItem_style4.subTitleIcon);
                }
            }
            holder.tagIconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);

            final int width2= (int)ApplicationInit.appContext.getResources().getDimension(R.dimen.book_list_coin);

            boolean hasSubTitle = false;
            // statInfo_ wins over subTitle_; setText runs first and setTextWithImages then gets
            // the same string with the book_list_coin width; with neither, the subtitle is hidden.
            if (!TextUtils.isEmpty(portalItem_style4.statInfo_)) {
                holder.subTitleView.setText(portalItem_style4.statInfo_);
                setTextWithImages(holder.subTitleView,portalItem_style4.statInfo_,width2);
                hasSubTitle = true;
            } else if (!TextUtils.isEmpty(portalItem_style4.subTitle_)) {
                holder.subTitleView.setText(portalItem_style4.subTitle_);
                setTextWithImages(holder.subTitleView,portalItem_style4.subTitle_,width2);
                hasSubTitle = true;
            }
            holder.subTitleView.setVisibility(hasSubTitle ? View.VISIBLE : View.GONE);

            holder.introduceView.setText(portalItem_style4.introduce_);

            // The score string is parsed as a double and formatted to one decimal, then followed
            // by point_string: "8" becomes 8.0 and "7.36" becomes 7.4.
            if (!TextUtils.isEmpty(finalItem.star)) {
                try {
                    DecimalFormat df = new DecimalFormat("0.0");
                    String star = df.format(Double.parseDouble(finalItem.star));
                    holder.starView.setText(star + context.getString(R.string.point_string));
                    holder.starView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder.starView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                holder.starView.setVisibility(View.GONE);
            }
            // With no star and no cName, starInfo is anchored right of the cover and uses
            // book_list_star_info; otherwise it aligns to the parent's right edge with
            // book_list_star_info_2. Each branch sets both rules so a recycled row drops the other
            // layout.
            if (TextUtils.isEmpty(finalItem.star) && TextUtils.isEmpty(finalItem.cName)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.starInfoView.getLayoutParams();
                // An anchor of 0 removes the ALIGN_PARENT_RIGHT rule; RelativeLayout.TRUE is -1,
                // which the other branch passes.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.cover);
                holder.starInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.book_list_star_info));
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.starInfoView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                lp.addRule(RelativeLayout.RIGHT_OF, 0);
                holder.starInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.book_list_star_info_2));
            }
            // Only img is checked here, not maskImg: with no img the container sits below the
            // introduction, otherwise its BELOW rule is cleared by passing 0.
            if(TextUtils.isEmpty(finalItem.img)){
                RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.containerView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW,R.id.introduce);
            }else{
                RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.containerView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW,0);
            }
            // Called only inside the guard, so a repeated bind of the same FormChild does not
            // attach the action again.
            FormActionHelper.bindItemAction(holder.rootView, child, finalItem);
        }
    }

    /**
     * Presses or releases target only when it exists and is visible; hidden or absent views are
     * left alone. Package-private so the listener classes beside this creator can call it.
     */
    void setPressedState(View target, boolean pressed) {
        if (target != null && target.getVisibility() == View.VISIBLE)
            target.setPressed(pressed);
    }
}
