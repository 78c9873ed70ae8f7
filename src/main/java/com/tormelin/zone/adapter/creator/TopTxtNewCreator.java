/*
 * Fills a book-style row from the first child of a FormChild, read as a PortalItem_Style3: cover
 * image, name, introduction, author icon, right info icon, category, score and an optional sort
 * marker. buildHolder looks up the views and sets the cover's default style and placeholder once
 * per view. bindItem writes every field and binds a click action for the whole row. The last bound
 * item is kept in one field shared by all holders of this creator, and a bind is skipped when that
 * same instance comes again.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.CompatHelper;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class TopTxtNewCreator extends LayoutItemCreator {

    public TopTxtNewCreator() {
        super(R.layout.style_top_txt_new);
    }

    public class CoverItemHolder implements ItemHolder {
        public StyleBookCoverView cover;
        public IconView rightInfo;
        public TextView name;
        public IconView author;
        public TextView introduce;
        public TextView category;
        public TextView score;
        public TextView labelRight;
        public TextView sortView;
        public View rootView;
    }

    /**
     * Because it is built with this creator, the listener takes the PortalItem_Style3 branch: it
     * dispatches the rightAction found in the clicked view's tag.
     */
    public View.OnClickListener clickListener = new RightActionClickListener(this);


    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return buildHolder(context, convertView);
    }

    protected CoverItemHolder buildHolder(Context context, android.view.View convertView) {
        CoverItemHolder holder = new CoverItemHolder();
        holder.cover = (StyleBookCoverView) convertView.findViewById(R.id.cover);
        holder.rightInfo = (IconView) convertView.findViewById(R.id.rightInfo);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.author = (IconView) convertView.findViewById(R.id.author);
        holder.introduce = (TextView) convertView.findViewById(R.id.introduce);
        holder.category = (TextView) convertView.findViewById(R.id.category);
        holder.score = (TextView) convertView.findViewById(R.id.score);
        holder.labelRight = (TextView) convertView.findViewById(R.id.sty_label_right);
        holder.sortView = (TextView) convertView.findViewById(R.id.sort);

        holder.cover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
        holder.rootView = convertView;
        holder.rootView.setBackgroundResource(R.drawable.bg_style_item_selector);
        holder.author.setLabelTextSize(9.0F, 9.0F);
        CompatHelper.setBackground(holder.sortView, SkinManager.getInstance().getDrawable("icon_sort_spec_selector"));
        // Clearing the shared item lets the first bind after a view is built always run, unless
        // the item is null.
        data = null;
        return holder;
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, StyleItem item, IDrawablePullover factory, Context context) {
        bindItem((CoverItemHolder) viewHolder, (FormChild) item, factory, context);
    }

    protected void bindItem(CoverItemHolder holder, FormChild item, IDrawablePullover factory, Context context) {
        // The identity check uses the creator-wide field, not the holder, so the skip applies
        // across every view this creator fills.
        if (item == data)
            return;

        data = item;

        // Children must hold at least one item, and the first must be a PortalItem_Style3.
        // introduce and left must be non-null because they are trimmed below.
        ProtocolData.PortalItem_Style3 header = (ProtocolData.PortalItem_Style3) data.children.get(0);

        holder.cover.setDrawablePullover(factory);
        holder.cover.setImageUrl(header.img);
        holder.cover.setVisibility(View.VISIBLE);

        holder.rightInfo.setDrawablePullover(factory);
        holder.rightInfo.setLabelTextSize(11.0F);
        ColorStateList colorStateList = context.getResources().getColorStateList(R.color.uniform_text_21);
        holder.rightInfo.setLabelColor(colorStateList);
        // The right info icon is a 10dp square.
        holder.rightInfo.setIconShape(Utils.dpToPxSimple(10), Utils.dpToPxSimple(10));
        holder.rightInfo.setIcon(header.rightInfo);

        boolean hasSort = ProtocolDataUtils.isTrue(header.hasSort);
        holder.sortView.setVisibility(hasSort ? View.VISIBLE : View.GONE);
        if (hasSort) {
            // The sort drawable's level is columnCount plus one; for example, a column count of 0
            // gives level 1.
            holder.sortView.getBackground().setLevel(data.columnCount + 1);
        }

        // Only CRLF pairs are removed after trimming, so a\r\nb becomes ab, while a lone newline
        // stays.
        holder.introduce.setText(header.introduce.trim().replace("\r\n", ""));
        holder.introduce.setVisibility(View.VISIBLE);

        holder.name.setText(header.left.trim());
        holder.name.setVisibility(View.VISIBLE);

        // The dimension is truncated to whole pixels and used as both sides of the author icon's
        // square.
        int authorSize = (int) context.getResources().getDimension(R.dimen.book_list_icon_author);

        holder.author.setDrawablePullover(factory);
        holder.author.setIconShape(authorSize, authorSize);
        holder.author.setIcon(header.author);
        holder.author.setLabelTextSize(12.0F);
        holder.author.setLabelColor(context.getResources().getColorStateList(R.color.win_mix_author_color));
        holder.author.setVisibility(View.VISIBLE);

        holder.category.setText(header.cName);
        // The score text is the star value with the point string appended; a star of 8.5 shows as
        // 8.5 followed by that string.
        holder.score.setText(header.star + context.getString(R.string.point_string));

        FormActionHelper.bindAction(holder.rootView, data, header);
    }

    private FormChild data;
}
