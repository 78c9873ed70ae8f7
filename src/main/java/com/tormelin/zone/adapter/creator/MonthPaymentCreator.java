/*
 * Builds the monthly-package list item from the first child of a FormChild, a PortalItem_Style51.
 * The item shows up to three cover images, title, book count, introduction, HTML discount text, an
 * optional arrow and a buy button. bindHolder makes the whole row open jumpLink through
 * FormActionHelper and stores btnlink as the buy button's tag. A single ActionClickListener serves
 * every holder and reads that tag on click to send the purchase request.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.html.HtmlTagHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.view.StyleBookCoverView;

/**
 * 包月折扣
 */
public class MonthPaymentCreator extends LayoutItemCreator<MonthPaymentCreator.MonthPaymentHolder, FormChild> {

    public class MonthPaymentHolder implements ItemHolder {
        /**
         * 包月集合封面
         */
        public StyleBookCoverView coverLeft, coverRight, coverCenter;
        /**
         * 包月名称
         */
        public TextView bagNameView;
        /**
         * 购买
         */
        public TextView buyButton;
        /**
         * 简介
         */
        public TextView descView;
        /**
         * 折扣内容
         */
        public TextView contentView;
        /**
         * 箭头
         */
        public TextView arrowView;
        /**
         * 已连载多少本
         */
        public TextView totalView;
        /**
         * 整个根布局
         */
        public View rootView;
        /**
         * Holds the item last bound into this holder, and bindHolder compares it by identity.
         */
        public FormChild boundItem;
    }

    /**
     * 当前交互的Item
     */
    private FormChild currentItem;

    /**
     * Every holder shares this listener. The link travels in each button's tag, so the listener
     * needs no per-row state.
     */
    private View.OnClickListener clickListener = new ActionClickListener(this);

    public MonthPaymentCreator() {
        super(R.layout.month_payment_creator);
    }

    @Override
    protected MonthPaymentHolder createHolder(Context context,
            View rootView) {
        MonthPaymentHolder holder = new MonthPaymentHolder();
        holder.coverLeft = (StyleBookCoverView) rootView.findViewById(R.id.left);
        holder.coverRight = (StyleBookCoverView) rootView.findViewById(R.id.right);
        holder.coverCenter = (StyleBookCoverView) rootView.findViewById(R.id.center);
        holder.coverLeft.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.coverLeft.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
        holder.coverRight.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.coverRight.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
        holder.coverCenter.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.coverCenter.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
        holder.bagNameView = (TextView) rootView.findViewById(R.id.bagName);
        holder.buyButton = (TextView) rootView.findViewById(R.id.btn_buy);
        holder.descView = (TextView) rootView.findViewById(R.id.id_des);
        holder.contentView = (TextView) rootView.findViewById(R.id.content);
        holder.arrowView = (TextView) rootView.findViewById(R.id.jiantou);
        holder.totalView = (TextView) rootView.findViewById(R.id.book_total);
        holder.rootView = rootView;
        return holder;
    }

    @Override
    protected void bindHolder(MonthPaymentHolder holder, FormChild item,
            IDrawablePullover pullover, Context context) {
        // Skips the whole bind when the item is the same object as the last one bound into this
        // holder.
        if (holder.boundItem == item) {
            return;
        }
        // Only identity is compared, so changes made to the same item object are not redrawn until
        // a different item has been bound.
        holder.boundItem = item;
        // currentItem tracks the most recently bound item across all holders, not only this
        // holder's item.
        currentItem = item;

        // The first child must be a PortalItem_Style51, so an item with no children or a different
        // style type fails here.
        ProtocolData.PortalItem_Style51 styleItem = (ProtocolData.PortalItem_Style51) currentItem.children.get(0);
        holder.coverLeft.setDrawablePullover(pullover);
        holder.coverRight.setDrawablePullover(pullover);
        holder.coverCenter.setDrawablePullover(pullover);

        // Images fill center, left, then right. With two images the center and left covers load
        // and the right cover gets an empty URL, so a reused view receives a new value for every
        // cover.
        if (styleItem.imgs.size() > 0) {
            holder.coverCenter.setImageUrl(styleItem.imgs.get(0).img);
        }else {
            holder.coverCenter.setImageUrl("");
        }
        if (styleItem.imgs.size() > 1) {
            holder.coverLeft.setImageUrl(styleItem.imgs.get(1).img);
        }else {
            holder.coverLeft.setImageUrl("");
        }
        if (styleItem.imgs.size() > 2) {
            holder.coverRight.setImageUrl(styleItem.imgs.get(2).img);
        }else {
            holder.coverRight.setImageUrl("");
        }
        
        holder.bagNameView.setText(styleItem.title);
        holder.totalView.setText(styleItem.subTitle);
        holder.descView.setText(styleItem.introduce);
        // statInfo is parsed as HTML, and HtmlTagHandler receives any tags the standard parser
        // does not handle itself.
        holder.contentView.setText(Html.fromHtml(styleItem.statInfo, null, new HtmlTagHandler()));
        // Only the value 1 shows the arrow; any other value hides it.
        holder.arrowView.setVisibility(styleItem.isShowRightIcon == 1 ? View.VISIBLE : View.GONE);
        holder.buyButton.setText(styleItem.btnText);
        // ActionClickListener reads this tag as the link to run when the button is clicked.
        holder.buyButton.setTag(styleItem.btnlink);
        
        // A button with no text is hidden, and the introduction below is hidden the same way when
        // it is empty.
        if (!TextUtils.isEmpty(styleItem.btnText)) {
            holder.buyButton.setVisibility(View.VISIBLE);
        }else {
            holder.buyButton.setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(styleItem.introduce)) {
            holder.descView.setVisibility(View.VISIBLE);
        }else {
            holder.descView.setVisibility(View.GONE);
        }
        
        // 跳转
        FormActionHelper.bindLinkClick(holder.rootView, currentItem, styleItem, styleItem.jumpLink);
        // 充值
        holder.buyButton.setOnClickListener(clickListener);
    }
    
}
