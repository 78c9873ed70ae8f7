/*
 * Builds the link-tag list item from item_form_link_url. createHolder caches the message TextView,
 * and bindHolder shows the first child's tagName in it and attaches the item's click action
 * through FormActionHelper.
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

public class LinkUrlItemCreator extends LayoutItemCreator<LinkUrlItemCreator.LinkUrlHolder, FormChild> {
    private static final String TAG = "LinkUrlItemCreator";

    public static class LinkUrlHolder implements ItemHolder {
        /**
         * 标签文字
         */
        public TextView messageView;
    }

    public LinkUrlItemCreator() {
        super(R.layout.item_form_link_url);
    }

    @Override
    protected LinkUrlHolder createHolder(Context context, View rootView) {
        LinkUrlHolder holder = new LinkUrlHolder();
        holder.messageView = (TextView) rootView.findViewById(R.id.message);
        return holder;
    }

    @Override
    protected void bindHolder(LinkUrlHolder holder, FormChild item, IDrawablePullover drawablePullover, Context context) {
        // With no children the text and click action are cleared, so a reused view shows nothing
        // from its previous item.
        if (!(item instanceof FormChild) || item.children == null || item.children.size() == 0) {
            // A null item also takes this path, because instanceof is false for null.
            holder.messageView.setText("");
            holder.messageView.setOnClickListener(null);
            return;
        }
        // The first child must be a PortalItem_Style44; any later children are ignored.
        ProtocolData.PortalItem_Style44 styleItem = (ProtocolData.PortalItem_Style44) item.children.get(0);
        holder.messageView.setText(styleItem.tagName);
        FormActionHelper.bindItemClick(holder.messageView, item, styleItem);
    }
}
