/*
 * Fills a single header row from the first child of a FormChild, read as a PortalItem_Style3: a
 * left label, a left icon, an optional right label, an optional author or info icon and an
 * optional sort marker. buildHolder looks up the views and applies fixed sizes, colors and skin
 * drawables once per view. bindItem then shows or hides each part from the header's fields and
 * binds click actions for the whole row and, when the header has a right link, for the right
 * panel. The creator keeps the last bound item in one field shared by every holder it builds.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.changdulib.util.StringUtil;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.CompatHelper;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.IconView;

public class TopTxtCreator extends LayoutItemCreator {
    private final static int MIN_ITEM_HEIGHT = 55;

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return buildHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, StyleItem item, IDrawablePullover factory, Context context) {
        bindItem((TopTxtHolder) viewHolder, (FormChild) item, factory, context);
    }

    public TopTxtCreator() {
        super(R.layout.style_top_txt);
    }

    protected TopTxtHolder buildHolder(Context context, android.view.View convertView) {
        TopTxtHolder holder = new TopTxtHolder();

        holder.leftLabel = (TextView) convertView.findViewById(R.id.sty_label_left);
        holder.rightLabel = (IconView) convertView.findViewById(R.id.sty_label_right);
        holder.panelRight = convertView.findViewById(R.id.panel_txt_right);
        holder.rightIcon = (IconView) convertView.findViewById(R.id.icon_right);
        holder.leftIcon = (IconView) convertView.findViewById(R.id.icon_left);
        holder.sortView = (TextView) convertView.findViewById(R.id.sort);
        holder.rootView = convertView;

        // The 55dp minimum is converted to pixels, so the row keeps the same physical minimum
        // height on any screen density.
        holder.rootView.setMinimumHeight(Utils.dpToPxInt(MIN_ITEM_HEIGHT));
        holder.rootView.setBackgroundResource(R.drawable.bg_style_item_selector);

        CompatHelper.setBackground(holder.sortView, SkinManager.getInstance().getDrawable("icon_sort_selector"));

        ColorStateList colorStateList = SkinManager.getInstance().getColorStateList("uniform_red_gray_selector");
        holder.rightLabel.setLabelColor(colorStateList);

        holder.leftIcon.setLabelTextSize(13.f, 13.f);
        holder.rightIcon.setLabelTextSize(12.f);
        colorStateList = context.getResources().getColorStateList(R.color.win_mix_author_color);
        holder.rightIcon.setLabelColor(colorStateList);
        holder.rightLabel.setLabelTextSize(13.f, 13.f);
        int offset = Utils.dpToPxSimple(11);
        // The right label's icon is an 11dp square.
        holder.rightLabel.setIconShape(offset, offset);
        holder.rightLabel.setIconHorizontalAlign(false);

        data = null;
        return holder;
    }

    protected void bindItem(TopTxtHolder holder, FormChild item, IDrawablePullover factory, Context context) {
        // The skip compares the exact instance with the item this creator last bound, whichever
        // holder it went into; buildHolder resets the field to null, so the first bind after a
        // view is built goes through unless the item is null.
        if (item == data)
            return;

        // The item is recorded before the empty check, so a FormChild with null or empty children
        // leaves the views as they were and is skipped when it comes again.
        data = item;

        if (data.children == null || data.children.size() == 0) {
            return;
        }

        ProtocolData.PortalItem_Style3 header = (ProtocolData.PortalItem_Style3) data.children.get(0);

        boolean hasSort = ProtocolDataUtils.isTrue(header.hasSort);
        holder.sortView.setVisibility(hasSort ? View.VISIBLE : View.GONE);
        if (hasSort) {
            // The sort drawable's level is the column count plus one; for example, columnCount 2
            // gives level 3.
            holder.sortView.getBackground().setLevel(data.columnCount + 1);
        }

        boolean hasAuthor = !StringUtil.isEmpty(header.rightInfo) || !StringUtil.isEmpty(header.author);
        holder.rightIcon.setVisibility(hasAuthor ? View.VISIBLE : View.GONE);
        if (hasAuthor) {
            holder.rightIcon.setDrawablePullover(factory);
            holder.rightIcon.setIconShape(Utils.dpToPxSimple(12), Utils.dpToPxSimple(12));
            // rightInfo wins when both are set; author is shown only when rightInfo is empty.
            holder.rightIcon.setIcon(!StringUtil.isEmpty(header.rightInfo) ? header.rightInfo : header.author);
        }

        int authorSizeDp = 30;
        int authorSize = Utils.dpToPxInt(authorSizeDp);

        holder.leftIcon.setDrawablePullover(factory);
        holder.leftIcon.setIconShape(authorSize, authorSize);
        holder.leftIcon.setIcon(header.leftIcon);

        boolean hasRight = !TextUtils.isEmpty(header.right);
        holder.rightLabel.setVisibility(hasRight ? View.VISIBLE : View.GONE);
        if (hasRight) {
            holder.rightLabel.setDrawablePullover(factory);
            holder.rightLabel.setIcon(header.right);
        }

        boolean hasLeft = !TextUtils.isEmpty(header.left);
        // The left text is trimmed before display; a null or empty value clears the label and
        // hides it as GONE.
        holder.leftLabel.setText(hasLeft ? header.left.trim() : "");
        holder.leftLabel.setVisibility(hasLeft ? View.VISIBLE : View.GONE);

        FormActionHelper.bindAction(holder.rootView, data, header);

        // The right panel gets its own action from rightHref; otherwise its listener is removed
        // and it is made non-clickable, so a reused view does not keep the action from an earlier
        // item.
        if (!TextUtils.isEmpty(header.rightHref)) {
            FormActionHelper.bindAction(holder.panelRight, data, header, header.rightHref);
        } else {
            holder.panelRight.setOnClickListener(null);
            holder.panelRight.setClickable(false);
        }
    }

    private FormChild data;

    public class TopTxtHolder implements ItemHolder {
        public IconView leftIcon;
        public IconView rightIcon;
        public IconView rightLabel;
        public TextView leftLabel;
        public TextView sortView;
        public View panelRight;
        public View rootView;
    }
}
