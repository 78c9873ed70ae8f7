/*
 * Shows a row of three cells taken from the first three children of a FormChild, each cell with an
 * image, a title and a total. bindItem skips a row whose boundForm is the same FormChild,
 * otherwise records the form and binds the left, center and right cells. A cell without a child is
 * hidden as GONE. Each cell uses the caller's pullover, or the shared one when that is null, and
 * binds its click action from the creator-wide lastForm.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

/**
 * 每行三格，图片+标题+总数样式
 */
public class FormStyle47Creator extends LayoutItemCreator {
    /**
     * Last FormChild bound by this creator; the cells read it when binding actions.
     */
    private FormChild lastForm;

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return createHolder10(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem styleItem, IDrawablePullover mDrawablePullover, Context context) {
        // The casts expect this creator's RowHolder and a FormChild; other types throw
        // ClassCastException.
        bindItem((RowHolder) holder, (FormChild) styleItem, mDrawablePullover, context);
    }

    public FormStyle47Creator() {
        // item_form_style_47 must contain left, center and right containers with id_img, id_title
        // and id_total views.
        super(R.layout.item_form_style_47);
    }

    /**
     * Builds one holder per row with three cells from the left, center and right containers.
     * A newly created row has no bound form, so its first bind always runs.
     */
    protected RowHolder createHolder10(Context context, View convertView) {
        RowHolder rowHolder = new RowHolder();
        CellHolder cellHolder = new CellHolder();
        View view = convertView.findViewById(R.id.left);
        cellHolder.bindViews(view);
        rowHolder.left = cellHolder;

        cellHolder = new CellHolder();
        view = convertView.findViewById(R.id.center);
        cellHolder.bindViews(view);
        rowHolder.center = cellHolder;

        cellHolder = new CellHolder();
        view = convertView.findViewById(R.id.right);
        cellHolder.bindViews(view);
        rowHolder.right = cellHolder;

        // Clears the creator-wide form whenever a row is built; the skip check reads only the
        // row's boundForm.
        lastForm = null;
        return rowHolder;
    }

    protected void bindItem(RowHolder holder, FormChild formChild, IDrawablePullover mDrawablePullover, Context context) {
        if (holder == null)
            return;

        // Same FormChild as this row's previous bind, so the views already show it.
        if (formChild == holder.boundForm)
            return;

        holder.boundForm = formChild;
        // lastForm must be set before the cells are bound, because CellHolder.bind reads it for
        // the click action.
        lastForm = formChild;

        // Example: a form with two children gives itemStyle3 null, so the right cell is hidden.
        // Used children must be PortalItem_Style47, or the cast throws.
        ProtocolData.PortalItem_Style47 itemStyle1 = lastForm.children.size() > 0 ? (ProtocolData.PortalItem_Style47) lastForm.children.get(0) : null;
        ProtocolData.PortalItem_Style47 itemStyle2 = lastForm.children.size() > 1 ? (ProtocolData.PortalItem_Style47) lastForm.children.get(1) : null;
        ProtocolData.PortalItem_Style47 itemStyle3 = lastForm.children.size() > 2 ? (ProtocolData.PortalItem_Style47) lastForm.children.get(2) : null;

        holder.left.bind(itemStyle1, mDrawablePullover);
        holder.center.bind(itemStyle2, mDrawablePullover);
        holder.right.bind(itemStyle3, mDrawablePullover);
    }

    public class CellHolder {
        View itemView;
        ImageView cover;
        TextView title;
        TextView total;

        public void bind(ProtocolData.PortalItem_Style47 itemStyle, IDrawablePullover mDrawablePullover) {
            // GONE, not INVISIBLE: a missing item gives up its space in the row.
            itemView.setVisibility(itemStyle == null ? View.GONE : View.VISIBLE);
            if (itemStyle == null)
                return;

            // Only the local parameter is replaced, so the shared pullover is used for this cell
            // without changing the caller's value.
            if (mDrawablePullover == null)
                mDrawablePullover = ImageLoader.getDrawablePullover();

            mDrawablePullover.pullForImageView(itemStyle.imgUrl, cover);
            title.setText(itemStyle.title);
            total.setText(itemStyle.total);
            // Uses the outer creator's lastForm, which bindItem set for this row.
            FormActionHelper.bindAction(itemView, lastForm, itemStyle);
        }

        public void bindViews(View view) {
            // Kept so bind can change the whole cell's visibility and attach its click action.
            itemView = view;

            cover = (ImageView) view.findViewById(R.id.id_img);
            title = (TextView) view.findViewById(R.id.id_title);
            total = (TextView) view.findViewById(R.id.id_total);
        }
    }

    public class RowHolder implements ItemHolder {
        FormChild boundForm;
        CellHolder left;
        CellHolder center;
        CellHolder right;
    }
}
