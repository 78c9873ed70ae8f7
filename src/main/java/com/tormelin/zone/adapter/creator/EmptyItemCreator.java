/*
 * Shows a fallback row whose text is the unsupported-type string followed by the data's string
 * form. The holder keeps only the layout's text view and the last bound data.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.StyleItem;

public class EmptyItemCreator extends LayoutItemCreator {

    private static final String TAG = "EmptyCreator";

    /**
     * The last data bound by this creator, across all of its holders.
     */
    private StyleItem data;

    public EmptyItemCreator() {
        super(R.layout.common_item_empty);
    }

    @Override
    protected ItemHolder createHolder(Context context, View itemLayout) {
        return initViewHolder(context, itemLayout);
    }
    @Override
    protected void bindHolder(ItemHolder holder, StyleItem formData,
            IDrawablePullover pullover, Context context) {
        bindItem((ViewHolder2) holder, formData, pullover, context);
    }

    /**
     * 子类可以通过复写本函数来使用子类封装的ViewHolder
     */
    protected ViewHolder2 initViewHolder(Context context, View itemLayout) {
        ViewHolder2 holder = new ViewHolder2();
        holder.textView = (TextView) itemLayout.findViewById(R.id.tv);
        return holder;
    }

    protected void bindItem(ViewHolder2 holder, final StyleItem data, IDrawablePullover pullover, Context context) {

        // A reference check against the last data bound into this holder; the same object is not
        // bound twice in a row into the same holder.
        if (holder.data == data) {
            return;
        }
        holder.data = data;
        this.data = data;
        
        // Concatenation calls toString on data. A null data never reaches this line on a fresh
        // holder, because it equals the holder's initial null and returns above.
        holder.textView.setText(context.getString(R.string.unsupport_type) + data);

    }
    
    public static class ViewHolder2 implements ItemHolder {
        public TextView textView;
        public StyleItem data;
    }

}
