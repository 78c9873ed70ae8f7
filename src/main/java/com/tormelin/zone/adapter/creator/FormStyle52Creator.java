/*
 * Shows a row of up to three audio covers taken from the first three children of a FormChild, each
 * cover with a title and a play-count icon. bindItem skips a row whose boundForm is the same
 * FormChild, otherwise sets lastForm, adjusts the row's bottom padding and binds each cell with
 * its index. Each cell applies the portal form's rowCol cap, resets and loads its cover, styles
 * the play icon and binds its click action from lastForm. The cover uses the shared ImageLoader
 * pullover, and the icon uses the pullover passed in by the caller.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

/**
 * 宫格，图片+子标题样式
 * 喜马拉雅样式
 */
public class FormStyle52Creator extends LayoutItemCreator {
    public static final String CLASS_NAME = "com.tormelin.zone.adapter.creator.ds";

    /**
     * Last FormChild bound by this creator; a row bound again with its own FormChild is skipped.
     */
    private FormChild lastForm;

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return createHolder12(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem styleItem, IDrawablePullover mDrawablePullover, Context context) {
        // The casts expect this creator's RowHolder and a FormChild; other types throw
        // ClassCastException.
        bindItem((RowHolder) holder, (FormChild) styleItem, mDrawablePullover, context);
    }

    public FormStyle52Creator() {
        // The layout needs left, center and right containers, each with bookCover, message and
        // book_name views.
        super(R.layout.item_form_top_grid_image_xmly);
    }

    /**
     * Builds one holder per row with three cells and keeps the row view for padding changes.
     * A new row starts with no bound form, so the first bind on it always runs.
     */
    protected RowHolder createHolder12(Context context, View convertView) {
        RowHolder rowHolder = new RowHolder();
        rowHolder.itemView = convertView;
        CellHolder cellHolder = new CellHolder();
        View view = convertView.findViewById(R.id.left);
        cellHolder.bindViews(view);
        rowHolder.left = cellHolder;

        cellHolder = new CellHolder();
        view = convertView.findViewById(R.id.center);
        cellHolder.bindViews(view);
        rowHolder.center = cellHolder;

        cellHolder = new CellHolder();
        view = convertView.findViewById(R.id.right);
        cellHolder.bindViews(view);
        rowHolder.right = cellHolder;

        lastForm = null;
        return rowHolder;
    }

    protected void bindItem(RowHolder holder, FormChild formChild, IDrawablePullover mDrawablePullover, Context context) {
        if (holder == null)
            return;

        // Identity compare on the row's own boundForm; an equal but separate FormChild still
        // rebinds.
        if (formChild == holder.boundForm)
            return;

        holder.boundForm = formChild;
        // Set before the cells are bound, because CellHolder.bind reads lastForm for the click
        // action.
        lastForm = formChild;

        // Only the bottom padding changes. Example: columnCount 1 and rowCount 4 gives 1 < 3, so
        // 0. columnCount 3 and rowCount 4 gives 15dp.
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(),
                lastForm.columnCount < lastForm.rowCount - 1 ? 0 : Utils.dpToPxSimple(15.0F));

        // Missing children give null. Used children must be PortalItem_Style52, or the cast
        // throws, and any child past index 2 is ignored.
        ProtocolData.PortalItem_Style52 itemStyle1 = lastForm.children.size() > 0 ? (ProtocolData.PortalItem_Style52) lastForm.children.get(0) : null;
        ProtocolData.PortalItem_Style52 itemStyle2 = lastForm.children.size() > 1 ? (ProtocolData.PortalItem_Style52) lastForm.children.get(1) : null;
        ProtocolData.PortalItem_Style52 itemStyle3 = lastForm.children.size() > 2 ? (ProtocolData.PortalItem_Style52) lastForm.children.get(2) : null;

        // The indexes 0, 1 and 2 are compared with rowCol inside bind to decide which cells exist.
        holder.left.bind(context, lastForm.portalForm, itemStyle1, 0, mDrawablePullover);
        holder.center.bind(context, lastForm.portalForm, itemStyle2, 1, mDrawablePullover);
        holder.right.bind(context, lastForm.portalForm, itemStyle3, 2, mDrawablePullover);
    }

    public class CellHolder {
        View itemView;
        StyleBookCoverView cover;
        IconView playIcon;
        TextView title;

        public void bind(Context context, ProtocolData.PortalForm portalForm, ProtocolData.PortalItem_Style52 itemStyle, int index, IDrawablePullover mDrawablePullover) {
            // A positive rowCol hides cells whose index reaches it. Example: rowCol 1 hides the
            // center and right cells as GONE. A rowCol of 0 or below shows all three.
            if (portalForm.rowCol > 0 && index >= portalForm.rowCol) {
                itemView.setVisibility(View.GONE);
                return;
            }
            // A missing item keeps its slot as INVISIBLE, so the visible cells keep their
            // positions.
            itemView.setVisibility(itemStyle == null ? View.INVISIBLE : View.VISIBLE);
            if (itemStyle == null) {
                return;
            }

            cover.setDrawablePullover(ImageLoader.getDrawablePullover());
            // The cover view is reused across rows, so reset runs on it before each new URL is
            // set.
            cover.reset();
            cover.setImageUrl(itemStyle.imgUrl);
            title.setText(itemStyle.title);
            // getDimension returns pixels as a float. The value is truncated and used as both the
            // width and height of the icon shape.
            int inset = (int) context.getResources().getDimension(R.dimen.ximalaya_play_icon);
            // Unlike the cover, the icon takes the caller's pullover, which may differ from the
            // shared ImageLoader one.
            playIcon.setDrawablePullover(mDrawablePullover);
            playIcon.setLabelTextSize(13.0f);
            playIcon.setLabelColor(context.getResources().getColorStateList(R.color.uniform_text_2));
            playIcon.setIconShape(inset, inset);
            playIcon.setIcon(itemStyle.playTotal);
            // The icon is made visible on every successful bind.
            playIcon.setVisibility(View.VISIBLE);
            // Reads the outer creator's lastForm, which bindItem set for this row.
            FormActionHelper.bindAction(itemView, lastForm, itemStyle);
        }

        public void bindViews(View view) {
            itemView = view;
            cover = (StyleBookCoverView) view.findViewById(R.id.bookCover);
            // The cover style and default resource are fixed once per cell here; bind only resets
            // and loads the URL.
            cover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
            cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.LARGE));
            playIcon = (IconView) view.findViewById(R.id.message);
            title = (TextView) view.findViewById(R.id.book_name);
        }
    }

    public class RowHolder implements ItemHolder {
        public View itemView;
        FormChild boundForm;
        CellHolder left;
        CellHolder center;
        CellHolder right;
    }
}
