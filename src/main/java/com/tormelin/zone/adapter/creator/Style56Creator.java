/*
 * Lays out two side-by-side cells, each with an icon, a title and a subtitle, filled from the
 * first two children of a form. A holder keeps its two cell holders and the last form it showed,
 * so binding that same form object again does nothing. A missing child hides its cell but keeps
 * that cell's space, and only present children get a click action.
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

public class Style56Creator extends LayoutItemCreator {

    public Style56Creator() {
        super(R.layout.style56_item_layout);
    }

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return createViewHolder(context, convertView);
    }

    /**
     * Both cells come from one row layout, found under the sub-view ids style56_left and
     * style56_tight.
     */
    protected PairHolder createViewHolder(Context context, View convertView) {
        PairHolder holder = new PairHolder();
        holder.left = new CellHolder();
        holder.left.bindViews(convertView.findViewById(R.id.style56_left));
        holder.right = new CellHolder();
        holder.right.bindViews(convertView.findViewById(R.id.style56_tight));
        return holder;
    }

    private FormChild form;
    @Override
    protected void bindHolder(ItemHolder h, StyleItem item, IDrawablePullover p, Context context) {
        bindItem((PairHolder) h, (FormChild) item, p, context);
    }

    protected void bindItem(PairHolder holder, FormChild item, IDrawablePullover p, Context context) {
        if(holder == null) {
            return;
        }
        // Binding the same form again into the same holder is skipped.
        if(item == holder.form) {
            return;
        }
        holder.form = item;
        form = item;
        // A form with one child fills only the left cell, and with none both cells are hidden.
        // Children past the second are never shown.
        ProtocolData.PortalItem_Style56 left = form.children.size() > 0 ? (ProtocolData.PortalItem_Style56) form.children.get(0) : null;
        ProtocolData.PortalItem_Style56 right = form.children.size() > 1 ? (ProtocolData.PortalItem_Style56) form.children.get(1) : null;
        holder.left.bind(left);
        holder.right.bind(right);

        // a missing cell is hidden, so it gets no click action
        if (left != null) {
            FormActionHelper.bindAction(holder.left.root, form, left, left.url);
        }
        if (right != null) {
            FormActionHelper.bindAction(holder.right.root, form, right, right.url);
        }
    }

    /**
     * The form field is the identity key for the skip check in bindItem.
     */
    class PairHolder implements ItemHolder {
        public CellHolder left;
        public CellHolder right;
        public FormChild form;
    }

    class CellHolder {
        public ImageView icon;
        public TextView title;
        public TextView subTitle;public void bindViews(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.image);
            title = (TextView) convertView.findViewById(R.id.tv_title);
            subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
            // Both bind and bindItem use root, bind for visibility and bindItem as the click
            // target, so bindViews must run first.
            root = convertView;
        }

        View root;

        public void bind(ProtocolData.PortalItem_Style56 item) {
            // INVISIBLE rather than GONE keeps the empty cell's space in the layout.
            root.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
            if(item == null) {
                return;
            }
            ImageLoader.getInstance().pullForImageView(item.icon, icon);
            title.setText(item.title);
            subTitle.setText(item.subTitle);
        }
    }
}
