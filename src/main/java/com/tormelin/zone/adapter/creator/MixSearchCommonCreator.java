/*
 * Builds and fills one row of the style_win_mix_search_common layout from the first
 * PortalItem_Style4 of a FormChild. The overridden createHolder and bindHolder forward to
 * buildHolder, which finds the views once and sizes the subtitle icon, and bindData, which fills
 * cover, title, author, anchor, subtitle, introduction and stat text. Unlike MixCommonCreator,
 * each holder keeps its own formChild, so the repeat-bind check is made per row, while the
 * creator-wide formChild is still updated on each full bind.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.ItemViewListener;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class MixSearchCommonCreator extends BaseItemCreator2 {
    public class SearchCommonHolder implements ItemHolder {
        public View rootView;
        public StyleBookCoverView coverView;
        public IconView subTitleIconView;
        public TextView titleView;
        public StriketTextView starInfoView;
        public View rightMoreView;
        public StriketTextView subTitleView;
        private TextView authorView;
        private TextView anchorView;
        public View containerView;

        public TextView introduceView;
        /**
         * The FormChild this row was last bound to; bindData compares against it by reference.
         */
        public FormChild formChild;
    }

    public View.OnClickListener rightActionListener = new RightActionClickListener(this);
    private ItemViewListener pressListener = new RightInfoPressListener(this);
    boolean rightInfoEnabled;
    /**
     * Icon size read from book_list_coin; each buildHolder call reads it again and overwrites it.
     */
    private int coinSize;

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return buildHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem data, IDrawablePullover drawablePullover, Context context) {
        bindData((SearchCommonHolder) holder, (FormChild) data, drawablePullover, context);
    }

    public MixSearchCommonCreator() {
        super(R.layout.style_win_mix_search_common);
    }

    protected SearchCommonHolder buildHolder(Context context, View convertView) {
        SearchCommonHolder holder = new SearchCommonHolder();
        holder.coverView = (StyleBookCoverView) convertView.findViewById(R.id.cover);
        holder.subTitleIconView = (IconView) convertView.findViewById(R.id.subTitleIcon);
        holder.subTitleView = (StriketTextView) convertView.findViewById(R.id.subTitle);
        holder.titleView = (TextView) convertView.findViewById(R.id.title);
        holder.starInfoView = (StriketTextView) convertView.findViewById(R.id.starInfo);
        holder.rightMoreView = convertView.findViewById(R.id.rightMore);
        holder.introduceView = (TextView) convertView.findViewById(R.id.introduce);
        holder.rootView = convertView;
        holder.coverView.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.coverView.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
        holder.authorView = (TextView) convertView.findViewById(R.id.author);
        holder.anchorView = (TextView) convertView.findViewById(R.id.anchor);
        holder.containerView = convertView.findViewById(R.id.container);

        Context  ctx = context;
        coinSize = (int) ctx.getResources().getDimension(R.dimen.book_list_coin);
        // Only the subtitle icon gets this square shape here; its loader and icon are set later in
        // bindData when there is one.
        holder.subTitleIconView.setIconShape(coinSize, coinSize);

        // A fresh holder has nothing bound yet, so clearing formChild makes the next bindData
        // run in full.
        formChild = null;
        return holder;
    }

    /**
     * Does nothing when this holder gets the same FormChild instance again, because the check
     * compares references. child.children must be non-empty, and its first element must be a
     * PortalClientItem_style4; otherwise get(0) or the cast throws.
     */
    protected void bindData(SearchCommonHolder holder, FormChild data, IDrawablePullover drawablePullover, Context context) {
        if (holder.formChild != data) {
            holder.formChild = data;
            // The creator-wide field is written too, but the check above uses only the holder's
            // copy.
            formChild = data;
            FormChild child = formChild;
            int hasImg = -1;
            ProtocolData.PortalItem_Style4 finalItem = (ProtocolData.PortalItem_Style4) child.children.get(0);
            PortalClientItem_style4 portalItem_style4 = (PortalClientItem_style4) finalItem;

            // 右方区域显示配置
            if (TextUtils.isEmpty(finalItem.rightInfo)) {
                if (!TextUtils.isEmpty(finalItem.rightIcon)) {
                } else {
                }
            }

            // 1 when both img and maskImg are empty, hiding the cover; 0 otherwise. The cover's
            // URLs are only updated while it is shown.
            hasImg = (TextUtils.isEmpty(portalItem_style4.img) && TextUtils.isEmpty(portalItem_style4.maskImg)) ? 1 : 0;

            holder.coverView.setVisibility(hasImg != 0 ? View.GONE : View.VISIBLE);
            if (hasImg == 0) {
                holder.coverView.setDrawablePullover(drawablePullover);
                holder.coverView.setImageUrl(portalItem_style4.img);
                holder.coverView.setMaskImageUrl(portalItem_style4.maskImg);
            }

            holder.titleView.setText(portalItem_style4.title_);
            // One width, from win_form_author_width, is passed for both the author and the anchor
            // text.
            final int width =(int)ApplicationInit.appContext.getResources().getDimension(R.dimen.win_form_author_width);//共用width

            // Visibility is decided from finalItem.author, but the text shown is
            // portalItem_style4.author_; the anchor below follows the same pattern.
            if(!TextUtils.isEmpty(finalItem.author)){
                holder.authorView.setText(portalItem_style4.author_);
                setTextWithImages(holder.authorView,portalItem_style4.author_,width);
                holder.authorView.setVisibility(View.VISIBLE);
            }else{
                holder.authorView.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(finalItem.anchor)){
                holder.anchorView.setText(portalItem_style4.anchor_);
                setTextWithImages(holder.anchorView,portalItem_style4.anchor_,width);
                holder.anchorView.setVisibility(View.VISIBLE);
            }else{
                holder.anchorView.setVisibility(View.GONE);
            }

            // Same book_list_coin dimension as coinSize, read again from the application context
            // and shared by the subtitle and stat text.
            final int width2 =(int)ApplicationInit.appContext.getResources().getDimension(R.dimen.book_list_coin);
            // The subtitle text is set on every full bind and this class never hides it, even when
            // subTitle_ is empty; only its icon view toggles.
            holder.subTitleView.setText(portalItem_style4.subTitle_);
            setTextWithImages(holder.subTitleView,portalItem_style4.subTitle_,width2); //暂时共用width
            final boolean hasIcon = !TextUtils.isEmpty(portalItem_style4.subTitleIcon);
            holder.subTitleIconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
            if (hasIcon) {
                holder.subTitleIconView.setDrawablePullover(drawablePullover);
                holder.subTitleIconView.setIcon(portalItem_style4.subTitleIcon);
            }
            holder.introduceView.setText(portalItem_style4.introduce_);
            // Visible only when statInfo is non-empty, yet the text is set from statInfo_ either
            // way.
            holder.starInfoView.setVisibility(!TextUtils.isEmpty(finalItem.statInfo) ? View.VISIBLE : View.GONE);
            holder.starInfoView.setText(portalItem_style4.statInfo_);
            setTextWithImages(holder.starInfoView,portalItem_style4.statInfo_,width2);

            // Only img is tested: without it the container goes below the introduction, otherwise
            // passing 0 removes the BELOW rule that a previous item on this recycled row may have
            // set.
            if(TextUtils.isEmpty(finalItem.img)){
                RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.containerView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW,R.id.introduce);
            }else{
                RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.containerView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW,0);
            }

            // Inside the guard, so rebinding the same FormChild to this holder does not run it
            // again.
            FormActionHelper.bindItemAction(holder.rootView, child, finalItem);
        }
    }

    /**
     * Sets the pressed state of target only when it is non-null and visible;
     * RightInfoPressListener calls it with false for the rightInfo and rightIcon children.
     */
    void setPressedState(View target, boolean pressed) {
        if (target != null && target.getVisibility() == View.VISIBLE)
            target.setPressed(pressed);
    }
}
