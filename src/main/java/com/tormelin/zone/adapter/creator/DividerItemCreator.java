/*
 * Creates divider rows: a plain view one pixel high with a line background, reused through the
 * view's tag when the list passes back a convertView.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.StyleItem;

/**
 * 分隔线item的Creator类。
 */
public class DividerItemCreator extends BaseItemCreator<StyleItem> {

    public class ViewHolder2 implements ItemHolder {
        public View itemView;
    }
    
    public final static String CLASS_NAME = "com.tormelin.zone.adapter.creator.DividerItemCreator";

    @Override
    public View createView(Context context, IDrawablePullover pullover,
            StyleItem data, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder2 holder;
        // A convertView is reused only if its tag is an ItemHolder. Otherwise a new view is built
        // and tagged with its holder, so a later call can reuse it.
        final boolean isReUseView = (convertView != null)
                && (convertView.getTag() instanceof ItemHolder);
        if(isReUseView) {
            holder = (ViewHolder2)convertView.getTag();
        } else {
            itemView = new View(context);
            holder = new ViewHolder2();
            holder.itemView = itemView;
            itemView.setBackgroundResource(R.drawable.line_row_new_style_repeat);
            // -1 is MATCH_PARENT, so the line spans the list's width at 1 px high.
            itemView.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
            itemView.setTag(holder);
        }
        bindView(holder, data, pullover, context);
        return itemView;
    }

    /**
     * This hook does nothing here; createView calls it after every build or reuse, so a subclass
     * can bind data in it.
     */
    protected void bindView(ViewHolder2 holder, StyleItem dataItem, IDrawablePullover pullover,
            Context context) {

    }
}
