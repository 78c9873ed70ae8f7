/*
 * Holds the view references and listeners for rows of the style_win_mix_special layout. The
 * overridden createHolder and bindHolder forward to buildHolder, which finds the views and applies
 * the default cover style, and bindData, which records the FormChild and reads its first item.
 * bindRightInfo fills the right-hand area, choosing between HTML text and an icon, and wires the
 * chosen view to ReadUserDoClickListener.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.ItemViewListener;
import com.tormelin.common.view.SmartTextView;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class MixSpecialCreator extends BaseItemCreator2 {
    /**
     * View references for one row, found once in buildHolder; starView here is a RatingBar.
     */
    public class SpecialHolder implements ItemHolder {
        public View rootView;
        public StyleBookCoverView coverView;
        public IconView subTitleIconView;
        public TextView titleView;
        public RatingBar starView;
        public StriketTextView subTitleView;
        public StriketTextView starInfoView;
        public TextView rightInfoView;
        public IconView rightIconView;
        public View rightMoreView;

        public SmartTextView introduceView;
        public View bottomView;
    }

    /**
     * Read by SpecialPressListener: only while it is true are the rightInfo and rightIcon children
     * kept unpressed.
     */
    boolean rightInfoEnabled;
    private View.OnClickListener emptyClickListener = new EmptyClickListener(this);
    public View.OnClickListener rightActionListener = new Style3RightActionListener(this);
    private ItemViewListener pressListener = new SpecialPressListener(this);
    /**
     * Attached in bindRightInfo to whichever right-side view is shown; it reads that view's tag as
     * an action string.
     */
    private View.OnClickListener readUserDoListener = new ReadUserDoClickListener(this);

    /**
     * Set from book_list_coin in each buildHolder call.
     */
    private int coinSize;

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return buildHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem data, IDrawablePullover drawablePullover, Context context) {
        bindData((SpecialHolder) holder, (FormChild) data, drawablePullover, context);
    }

    public MixSpecialCreator() {
        super(R.layout.style_win_mix_special);
    }

    protected SpecialHolder buildHolder(Context context, View convertView) {
        SpecialHolder holder = new SpecialHolder();
        holder.coverView = (StyleBookCoverView) convertView.findViewById(R.id.cover);
        holder.subTitleIconView = (IconView) convertView.findViewById(R.id.subTitleIcon);
        holder.titleView = (TextView) convertView.findViewById(R.id.title);

        holder.starView = (RatingBar) convertView.findViewById(R.id.star);
        holder.starInfoView = (StriketTextView) convertView.findViewById(R.id.starInfo);
        holder.rightInfoView = (TextView) convertView.findViewById(R.id.rightInfo);
        holder.rightIconView = (IconView) convertView.findViewById(R.id.rightIcon);
        holder.rightMoreView = convertView.findViewById(R.id.rightMore);

        /**
         * 介绍
         */
        holder.introduceView = (SmartTextView) convertView.findViewById(R.id.introduce);
        holder.bottomView = convertView.findViewById(R.id.bottom);

        holder.rootView = convertView;
        holder.coverView.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.coverView.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
        Context  ctx = context;
        coinSize = (int) ctx.getResources().getDimension(R.dimen.book_list_coin);

        return holder;
    }

    /**
     * Skips when data is the same instance as the creator-wide formChild; otherwise records it and
     * reads children.get(0), which throws if the list is empty or the first child is not a
     * PortalItem_Style4.
     */
    protected void bindData(SpecialHolder holder, FormChild data, IDrawablePullover drawablePullover, Context context) {
        if (formChild != data) {
            formChild = data;
            FormChild child = formChild;
            ProtocolData.PortalItem_Style4 finalItem = (ProtocolData.PortalItem_Style4) child.children.get(0);
        }
    }

    /**
     * Changes the pressed state only for a non-null, visible target; SpecialPressListener uses it
     * to clear the pressed state of the right-side views.
     */
    void setPressedState(View target, boolean pressed) {
        if (target != null && target.getVisibility() == View.VISIBLE)
            target.setPressed(pressed);
    }

    /**
     * 右方区域
     */
    private void bindRightInfo(SpecialHolder holder, ProtocolData.PortalItem_Style4 finalItem, IDrawablePullover drawablePullover) {
        // Both right views start hidden so a recycled row shows at most the one chosen below.
        holder.rightInfoView.setVisibility(View.GONE);
        holder.rightIconView.setVisibility(View.GONE);

        View rightInfoView = null;
        // rightInfo text takes priority and is parsed as HTML; the icon is used only when
        // rightInfo is empty and rightIcon is not.
        if (!TextUtils.isEmpty(finalItem.rightInfo)) {
            holder.rightInfoView.setText(Html.fromHtml(finalItem.rightInfo));
            holder.rightInfoView.setVisibility(View.VISIBLE);
            rightInfoView = holder.rightInfoView;
        }
        else {
            if (!TextUtils.isEmpty(finalItem.rightIcon)) {
                holder.rightIconView.setDrawablePullover(drawablePullover);
                holder.rightIconView.setIconShape(-2, -2);
                holder.rightIconView.setIcon(finalItem.rightIcon);
                holder.rightIconView.setVisibility(View.VISIBLE);
                rightInfoView = holder.rightIconView;
            }
            else {
            }
        }
        // The tag must be the action string, since ReadUserDoClickListener casts the tag to String
        // when clicked.
        if (rightInfoView != null) {
            rightInfoView.setTag(finalItem.rightAction);
            rightInfoView.setOnClickListener(readUserDoListener);
        }
        // rightMoreView is shown exactly when neither rightInfo nor rightIcon produced a view.
        holder.rightMoreView.setVisibility(rightInfoView == null ? View.VISIBLE : View.GONE);
    }

    /**
     * ReadUserDoCallback2 calls this when a readuserdo action fails; its body changes nothing.
     */
    final void init(){}
}
