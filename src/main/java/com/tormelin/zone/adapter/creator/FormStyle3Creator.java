/*
 * Shows a two-cell category row in which each cell holds an image, a title and an optional
 * subtitle taken from the first two children of a FormChild. createHolder looks up the left and
 * right containers in the inflated layout. bindHolder casts and passes to bindItem, which skips a
 * row that already shows the same FormChild, fills both cells and then attaches click actions
 * through FormActionHelper. The creator-wide lastForm and each row's boundForm are both set on
 * every bind that is not skipped.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

/**
 * 分类格样式，图片+标题+子标题
 */
public class FormStyle3Creator extends LayoutItemCreator {

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return createHolder13(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem styleItem, IDrawablePullover mDrawablePullover, Context context) {
        // Both casts expect a RowHolder from this creator's createHolder and a FormChild item; any
        // other type throws ClassCastException.
        bindItem((RowHolder) holder, (FormChild) styleItem, mDrawablePullover, context);
    }

    public static final String CLASS_NAME = "com.tormelin.zone.adapter.creator.dv";

    /**
     * Last bound FormChild; a holder bound again with its own FormChild is skipped.
     */
    private FormChild lastForm;

    public FormStyle3Creator() {
        // The layout must hold left and right containers, each with image, title and subTitle
        // views, because createHolder13 and bindViews look them up by these ids.
        super(R.layout.item_form_top_txt_cell_category);
    }

    protected RowHolder createHolder13(Context context, View convertView) {
        RowHolder rowHolder = new RowHolder();

        CellHolder cellHolder = new CellHolder();
        View view = convertView.findViewById(R.id.left);
        cellHolder.bindViews(view);
        rowHolder.leftCell = cellHolder;

        cellHolder = new CellHolder();
        view = convertView.findViewById(R.id.right);
        cellHolder.bindViews(view);
        rowHolder.rightCell = cellHolder;

        // A new row starts with boundForm null, so its first bind with a non-null FormChild always
        // runs; a null FormChild would match and be skipped.
        lastForm = null;
        return rowHolder;
    }

    protected void bindItem(RowHolder holder, FormChild formChild, IDrawablePullover mDrawablePullover, Context context) {
        if (holder == null)
            return;

        // Identity check on the row's own boundForm: a different FormChild object with equal
        // content still rebinds.
        if (formChild == holder.boundForm)
            return;

        lastForm = formChild;
        holder.boundForm = formChild;

        // Missing children give null. With one child the right cell gets null, and bind makes it
        // INVISIBLE. Children past index 1 are ignored, and each used child must be a
        // PortalItem_Style3 or the cast throws.
        ProtocolData.PortalItem_Style3 itemStyle3_1 = lastForm.children.size() > 0 ? (ProtocolData.PortalItem_Style3) lastForm.children.get(0) : null;
        ProtocolData.PortalItem_Style3 itemStyle3_2 = lastForm.children.size() > 1 ? (ProtocolData.PortalItem_Style3) lastForm.children.get(1) : null;

        holder.leftCell.bind(itemStyle3_1);
        holder.rightCell.bind(itemStyle3_2);

        // Actions are bound with the whole form plus the cell's item, and this runs even when the
        // item is null.
        FormActionHelper.bindAction(holder.leftCell.itemView, lastForm, itemStyle3_1);
        FormActionHelper.bindAction(holder.rightCell.itemView, lastForm, itemStyle3_2);
    }

    private class CellHolder {
        View itemView;
        ImageView image;
        TextView title;
        TextView subTitle;

        public void bindViews(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            subTitle = (TextView) view.findViewById(R.id.subTitle);

            itemView = view;
        }

        public void bind(ProtocolData.PortalItem_Style3 itemStyle3) {
            // A null item leaves the cell INVISIBLE rather than GONE, so it still takes its layout
            // space in the row.
            itemView.setVisibility(itemStyle3 == null ? View.INVISIBLE : View.VISIBLE);
            if (itemStyle3 == null) {
                return;
            }
            // Passes the resource id of the DEFAULT cover style along with the image URL and the
            // target view.
            ImageLoader.getDrawablePullover().pullForImageView(itemStyle3.img, BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT), image);
            title.setText(itemStyle3.left);
            subTitle.setText(itemStyle3.right);
            // An empty right text hides the subtitle as GONE, so it takes no space under the
            // title.
            subTitle.setVisibility(StringUtil.isEmpty(itemStyle3.right) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returned from createHolder and later cast back in bindHolder; boundForm is what the skip
     * check in bindItem compares.
     */
    public class RowHolder implements ItemHolder {
        private CellHolder leftCell;
        private CellHolder rightCell;
        private FormChild boundForm;
    }
}
