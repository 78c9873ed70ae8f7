/*
 * Shows a FormChild's child items as a grid of images in an ExpandableHeightGridView. createView
 * reuses the grid and adapter held in a recycled view's tag, or builds new ones, then calls
 * bindGrid. bindGrid sets the column count and gives the children to the adapter. The inner
 * adapter builds each cell as an image inside a background frame whose look depends on the form
 * type, loads the image through the pullover and binds the item's action. The adapter reads the
 * creator's form field, so bindGrid must set it before the cells are drawn.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.adapter.BaseListAdapter;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.ItemCreatorRegistry;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

import java.util.ArrayList;

/**
 * 栏目 - 网格，类似面板
 */
public class GridCreator extends BaseItemCreator<FormChild> {

    public static final String CLASS_NAME = "com.tormelin.zone.adapter.creator.cm";

    /**
     * The last FormChild bound. The adapter reads its type and passes it to the action binding for
     * every cell.
     */
    private FormChild form;

    private int ITEM_HEIGHT;

    private int ITEM_WIDTH; // 要放图片的宽度

    private class StyleGridAdapter extends BaseListAdapter<PortalItem_Style7> {

        protected static final int ITEM_VIEW_TYPE = 21234356;

        private IDrawablePullover pullover;

        public StyleGridAdapter(Context context, IDrawablePullover pullover) {
            super(context);
            this.pullover = pullover;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View tempView = null;
            ItemViewHolder holder = null;
            // New cells get a rectangle or square background chosen by the current form's type.
            // Recycled cells keep the background they were built with.
            if (null == convertView) {
                ImageView tempImageView = new ImageView(context);
                LinearLayout linearLayout = new LinearLayout(context);
                if (form.type == ItemCreatorRegistry.optWidgetZeroScreenRectangleType) {
                    linearLayout.setBackgroundResource(R.drawable.zero_screen_rectangle_bg);
                    tempImageView.setBackgroundResource(R.drawable.zero_screen_rectangle);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.zero_screen_square_bg);
                    tempImageView.setBackgroundResource(R.drawable.zero_screen_square);
                }
                linearLayout.addView(tempImageView);

                holder = new ItemViewHolder();
                holder.image = tempImageView;

                tempView = linearLayout;
                // The holder kept in the tag lets a recycled cell reach its ImageView without
                // searching.
                tempView.setTag(holder);
            } else {
                tempView = convertView;
                holder = (ItemViewHolder) tempView.getTag();
            }

            PortalItem_Style7 data = getItem(position);
            holder.style = data;
            // Image and action are set on every call, so a recycled cell always shows the item at
            // its position.
            pullover.pullForImageView(data.img, holder.image);
            FormActionHelper.bindStyleActionExtra(holder.image, form, FormStyle.OPT_WIDGET_BUTTON, data, "");
            return tempView;
        }

        private class ItemViewHolder {
            public ImageView image;

            public PortalItem_Style7 style;
        }
    }

    public class GridHolder implements ItemHolder {
        public ExpandableHeightGridView grid;

        public StyleGridAdapter adapter;

    }

    @Override
    public View createView(Context context, IDrawablePullover pullover, FormChild item, View convertView,
            ViewGroup parent) {
        GridHolder holder = null;

        // A recycled view that carries its holder in the tag is reused with its grid and adapter;
        // otherwise a fresh grid and adapter are built and stored as the view's tag.
        if (null != convertView && convertView.getTag() instanceof ItemHolder) {
            holder = (GridHolder) convertView.getTag();
        } else {
            this.ITEM_HEIGHT = BitmapUtil.getDrawableSize(R.drawable.zero_screen_rectangle_bg).width;
            this.ITEM_WIDTH = (int) context.getResources().getDimension(R.dimen.zero_square_img_width);
            holder = new GridHolder();
            holder.grid = new ExpandableHeightGridView(context);
            holder.grid.setExpanded(true);
            holder.adapter = new StyleGridAdapter(context, pullover);
            holder.grid.setAdapter(holder.adapter);
            holder.grid.setTag(holder);
            convertView = holder.grid;
        }

        bindGrid(holder, item, pullover, context);
        return convertView;
    }

    /**
     * Runs on every createView, so even a reused grid shows the current item's children and column
     * count.
     */
    protected void bindGrid(GridHolder holder, FormChild item, IDrawablePullover pullover, Context context) {
        // The grid is rebound every time a FormChild is shown.
        {
            form = item;
            ArrayList<PortalItem_Style7> children = (ArrayList<PortalItem_Style7>) form.children;
            PortalForm lable = form.portalForm;
            // recordCount gives the item count when it is positive; otherwise the children's size
            // is used.
            int count = lable.recordCount;
            if (count <= 0)
                count = children.size();
            // A rowCol of 0 falls back to two columns.
            int columns = lable.rowCol != 0 ? lable.rowCol : 2;
            int yu = count % columns;
            int layer = count / columns;

            holder.grid.setNumColumns(columns);
            holder.adapter.setItems(children);
        }
    }

}
