/*
 * Renders a single user card with a round avatar, a name, a subtitle, an action button and a VIP
 * badge, all taken from the first child of the bound form. Views are looked up once per holder,
 * and each bind first stores the form in the creator so that the holder's action binding can read
 * it.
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
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class Style55Creator extends LayoutItemCreator {
    public Style55Creator() {
        super(R.layout.style_form_55);
    }

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return createViewHolder(context, convertView);
    }

    protected Style55Holder createViewHolder(Context context, View convertView) {
        Style55Holder holder = new Style55Holder();
        holder.bindViews(convertView);
        return holder;
    }

    /**
     * This is the last bound form, shared by every holder of this creator, and the inner holder
     * reads it when wiring the button.
     */
    private FormChild form;
    @Override
    protected void bindHolder(ItemHolder holder, StyleItem item, IDrawablePullover p, Context context) {
        bindItem((Style55Holder) holder, (FormChild) item, p, context);
    }

    protected void bindItem(Style55Holder holder, FormChild item, IDrawablePullover p, Context context) {
        // This must be set before bind, because bind passes this field to the action helper.
        form = item;
        holder.bind((ProtocolData.PortalItem_Style55)form.children.get(0));
    }

    public class Style55Holder implements ItemHolder {
        private TextView labelView;
        private TextView nameView;
        private ImageView vip;
        private RoundedImageView avatar;
        private TextView jumpView;

        public void bindViews(View convertView) {
            avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
            // Makes the avatar draw as a circle.
            avatar.setOval(true);
            vip = (ImageView) convertView.findViewById(R.id.vip);
            nameView = (TextView) convertView.findViewById(R.id.name);
            labelView = (TextView) convertView.findViewById(R.id.label);
            jumpView = (TextView) convertView.findViewById(R.id.jump);
        }

        public void bind(ProtocolData.PortalItem_Style55 sub) {
            // default_avatar is passed as the placeholder resource for the loader.
            ImageLoader.getInstance().pullForImageView(sub.headImgUrl, R.drawable.default_avatar, avatar);
            nameView.setText(sub.userName);
            labelView.setText(sub.subTitle);
            jumpView.setText(sub.btnText);
            // The button's action uses btnLink together with the creator's current form.
            FormActionHelper.bindAction(jumpView, form, sub, sub.btnLink);
            // GONE removes the badge from the layout entirely for non-VIP users.
            vip.setVisibility(sub.isVip?View.VISIBLE:View.GONE);
        }
    }
}
