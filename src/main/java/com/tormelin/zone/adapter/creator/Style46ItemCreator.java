/*
 * Renders the first Style46 child of a form as one row: a left image, a right cover image, a title
 * and a message line. The item's action is bound to the whole row. The LayoutItemCreator hooks
 * createHolder and bindHolder delegate to initViewHolder and bindStyle46. Unlike the creators that
 * track a last form, this one refills the views on every bind.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

public class Style46ItemCreator extends LayoutItemCreator {

    public Style46ItemCreator() {
        super(R.layout.item_form_style46);
    }

    protected Style46Holder initViewHolder(Context context, View convertView) {
        Style46Holder holder = new Style46Holder();

        holder.rightImage = (ImageView) convertView.findViewById(R.id.rightImage);
        holder.leftImage = (ImageView) convertView.findViewById(R.id.leftImage);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.message = (TextView) convertView.findViewById(R.id.message);
        holder.root = convertView;
        return holder;
    }

    protected void bindStyle46(Style46Holder holder, FormChild itemData,
            IDrawablePullover puller, Context context) {
        // This assumes the form has at least one child and that the first is a Style46 item.
        // Otherwise get or the cast throws.
        ProtocolData.PortalItem_Style46 style46 = (ProtocolData.PortalItem_Style46) itemData.children.get(0);
        puller.pullForImageView(style46.leftImg, holder.leftImage);
        // The right image is loaded with the small book-cover resource from BookCoverLayout as its
        // default.
        puller.pullForImageView(style46.rightImg,
                BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.SMALL),
                holder.rightImage);
        holder.title.setText(style46.title);
        holder.message.setText(style46.subTitle);

        // Tapping anywhere in the row runs the item's action.
        FormActionHelper.bindAction(holder.root, itemData, style46);
    }

    public class Style46Holder implements ItemHolder {
        ImageView leftImage;
        ImageView rightImage;
        TextView title;
        TextView message;
        public View root;
    }

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return initViewHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem style, IDrawablePullover puller,
            Context context) {
        // The casts rely on the holder coming from createHolder and on the style item being a
        // FormChild.
        bindStyle46((Style46Holder) holder, (FormChild) style, puller, context);
    }
}
