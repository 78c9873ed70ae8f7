/*
 * Fills a three-cell row layout from a FormChild whose first three children are PortalItem_Style54
 * entries, one per cell. createHolder wraps the left, center and right cell views in TitleHolders
 * inside a ThreeCellHolder, and bindHolder casts the generic holder and item before bindItem
 * writes the titles and actions. Each cell shows its child's title, turns invisible when no child
 * exists for its slot, and gets its click action from FormActionHelper. The last bound item is
 * kept both in the holder, for the rebind skip, and in the creator-wide data field, from which
 * bindItem reads the children.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

public class TopTxtCellCategoryCreator extends LayoutItemCreator {
    public final static String TAG = "com.tormelin.zone.adapter.creator.dx";

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return buildHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, StyleItem item, IDrawablePullover factory,
                              Context context) {
        bindItem((ThreeCellHolder) viewHolder, (FormChild) item, factory, context);
    }

    public TopTxtCellCategoryCreator() {
        super(R.layout.item_form_top_txt_cell_category_xmly);
    }

    protected ThreeCellHolder buildHolder(Context context, android.view.View convertView) {
        ThreeCellHolder holder = new ThreeCellHolder();

        holder.leftCell = new TitleHolder();
        holder.leftCell.bindViews(convertView.findViewById(R.id.left));
        holder.centerCell = new TitleHolder();
        holder.centerCell.bindViews(convertView.findViewById(R.id.center));
        holder.rightCell = new TitleHolder();
        holder.rightCell.bindViews(convertView.findViewById(R.id.right));
        // Only the creator-wide reference is cleared; the rebind skip in bindItem reads the
        // holder's own data, which starts null on a new holder.
        data = null;
        return holder;

    }

    protected void bindItem(ThreeCellHolder holder, FormChild item, IDrawablePullover factory, Context context) {
        // A null holder is ignored. A fresh holder has null data, so a null item also returns at
        // the identity check instead of failing on data.children.
        if (holder == null)
            return;

        // Identity check, not equals: a rebind is skipped only when the exact instance last bound
        // into this holder comes back.
        if (item == holder.data)
            return;

        holder.data = item;
        data = item;

        // Slots beyond the child count stay null, and children past the third are never read. With
        // two children, left and center are filled and right stays null. A child that is not a
        // PortalItem_Style54 makes the cast throw.
        ProtocolData.PortalItem_Style54 left = null, center = null, right = null;

        if (data.children.size() > 0) {
            left = (ProtocolData.PortalItem_Style54) data.children.get(0);
        }

        if (data.children.size() > 1) {
            center = (ProtocolData.PortalItem_Style54) data.children.get(1);
        }

        if (data.children.size() > 2) {
            right = (ProtocolData.PortalItem_Style54) data.children.get(2);
        }


        // A null style hides its cell as INVISIBLE rather than GONE, so the other cells keep their
        // positions in the row.
        holder.leftCell.bindStyle(left);
        holder.centerCell.bindStyle(center);
        holder.rightCell.bindStyle(right);

        // Actions are bound for all three cells, including empty ones, which receive a null style.
        FormActionHelper.bindAction(holder.leftCell.rootView, data, left);
        FormActionHelper.bindAction(holder.centerCell.rootView, data, center);
        FormActionHelper.bindAction(holder.rightCell.rootView, data, right);
    }

    /**
     * 这三个对象共用data
     */
    private FormChild data;

    /**
     * Per-view state: the three cell wrappers plus the FormChild last bound into this view.
     */
    public class ThreeCellHolder implements ItemHolder {
        private TitleHolder leftCell;
        private TitleHolder centerCell;
        private TitleHolder rightCell;
        private FormChild data;
    }

    private class TitleHolder {
        TextView titleView;
        View rootView;

        /**
         * The cell view must contain a TextView with id title, because the lookup result is cast
         * directly.
         */
        public void bindViews(View rootView) {
            this.titleView = (TextView) rootView.findViewById(R.id.title);
            this.rootView = rootView;
        }

        public void bindStyle(ProtocolData.PortalItem_Style54 data) {
            rootView.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);
            if (data == null)
                return;
            titleView.setText(data.title);
        }
    }
}
