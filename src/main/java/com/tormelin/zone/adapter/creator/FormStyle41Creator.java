/*
 * Shows a row of up to three book covers taken from the first three children of a FormChild, each
 * cover with a mask, a book name and optional price text. bindItem sets the creator-wide lastForm
 * and the row's boundForm, adjusts the row's bottom padding, and then binds each cell with its
 * index. Each cell checks the portal form's rowCol cap, fills the cover and price, and binds its
 * click action from lastForm. Because of that, lastForm must be set before the cells are bound.
 * The price text combines a coloured, enlarged label with a struck-through per-thousand price.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.StyleBookCoverView;

/**
 * 宫格，图片+子标题样式
 */
public class FormStyle41Creator extends LayoutItemCreator {
    public static final String CLASS_NAME = "com.tormelin.zone.adapter.creator.dr";

    /**
     * Last FormChild bound by this creator; a bind with the same FormChild into the same holder is skipped.
     */
    private FormChild lastForm;

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return createHolder11(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem styleItem, IDrawablePullover mDrawablePullover, Context context) {
        // The casts expect this creator's RowHolder and a FormChild; other types throw
        // ClassCastException.
        bindItem((RowHolder) holder, (FormChild) styleItem, mDrawablePullover, context);
    }

    public FormStyle41Creator() {
        // The layout must provide left, center and right containers, each with bookCover and
        // message views, for the lookups in bindViews.
        super(R.layout.item_form_top_grid_image);
    }

    protected RowHolder createHolder11(Context context, View convertView) {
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

        // A new row has boundForm null, so the skip check in bindItem cannot match it for a
        // non-null FormChild.
        lastForm = null;
        return rowHolder;
    }

    protected void bindItem(RowHolder holder, FormChild formChild, IDrawablePullover mDrawablePullover, Context context) {
        if (holder == null)
            return;

        // Skips only when both the creator's lastForm and this row's boundForm equal formChild.
        // Example: row A is bound with F1, then row B with F2, then A with F1 again. lastForm is
        // now F2, so A is refreshed anyway.
        if (formChild == lastForm && holder.boundForm == formChild)
            return;

        lastForm = formChild;
        holder.boundForm = formChild;

        // Only the bottom padding changes. Example: columnCount 0 and rowCount 3 gives 0 < 2, so
        // 10dp. columnCount 2 and rowCount 3 gives 2 < 2 false, so 12dp.
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(),
                lastForm.columnCount < lastForm.rowCount - 1 ? Utils.dpToPxSimple(10.0F) : Utils.dpToPxSimple(12.0F));

        // Missing children give null cells. Used children must be PortalItem_Style41, or the cast
        // throws. Children past index 2 are ignored.
        ProtocolData.PortalItem_Style41 itemStyle1 = lastForm.children.size() > 0 ? (ProtocolData.PortalItem_Style41) lastForm.children.get(0) : null;
        ProtocolData.PortalItem_Style41 itemStyle2 = lastForm.children.size() > 1 ? (ProtocolData.PortalItem_Style41) lastForm.children.get(1) : null;
        ProtocolData.PortalItem_Style41 itemStyle3 = lastForm.children.size() > 2 ? (ProtocolData.PortalItem_Style41) lastForm.children.get(2) : null;

        // The fixed indexes 0, 1 and 2 let each cell compare itself with the form's rowCol cap.
        holder.left.bind(context, lastForm.portalForm, itemStyle1, 0);
        holder.center.bind(context, lastForm.portalForm, itemStyle2, 1);
        holder.right.bind(context, lastForm.portalForm, itemStyle3, 2);
    }

    public class CellHolder {
        View itemView;
        StyleBookCoverView cover;
        TextView priceText;

        public void bind(Context context, ProtocolData.PortalForm portalForm, ProtocolData.PortalItem_Style41 itemStyle, int index) {
            // A positive rowCol caps the visible cells. Example: rowCol 2 hides the right cell
            // (index 2) as GONE, which removes its space. rowCol 0 or below means no cap.
            if (portalForm.rowCol > 0 && index >= portalForm.rowCol) {
                itemView.setVisibility(View.GONE);
                return;
            }

            // Within the cap, a missing item is INVISIBLE, so the row keeps its three-slot
            // spacing.
            itemView.setVisibility(itemStyle == null ? View.INVISIBLE : View.VISIBLE);
            if (itemStyle == null) {
                return;
            }

            // The shared ImageLoader pullover is attached before the URL is set, so the cover has
            // a loader when the URL arrives.
            cover.setDrawablePullover(ImageLoader.getDrawablePullover());
            cover.setImageUrl(itemStyle.bookImg);

            cover.setMaskImageUrl(itemStyle.maskImg);
            cover.setBookName(itemStyle.bookName);
            // Any positive cellType shows the price line. Only 1 and 2 produce text; other
            // positive values end up with an empty line through setPriceText.
            priceText.setVisibility(itemStyle.cellType > 0 ? View.VISIBLE : View.GONE);
            if (itemStyle.cellType > 0) {
                setPriceText(context, itemStyle, priceText);
            }
            // Reads the outer creator's lastForm, which bindItem sets just before binding the
            // cells.
            FormActionHelper.bindAction(itemView, lastForm, itemStyle);
        }

        /**
         * cellType 1 picks free_bookstore and cellType 2 picks one_per_thousand as the leading
         * label. The label is then followed by the three_per_thousand price.
         */
        private void setPriceText(Context context, ProtocolData.PortalItem_Style41 itemStyle, TextView priceText) {
            String free = "";
            String perThousand = "";
            if (itemStyle.cellType == 1) {
                free = context.getResources().getString(R.string.free_bookstore);
            } else if (itemStyle.cellType == 2) {
                free = context.getString(R.string.one_per_thousand);
            }

            // No label for this cellType, so any text left over from an earlier bind of this
            // recycled view is cleared.
            if (StringUtil.isEmpty(free)) {
                priceText.setText("");
            } else {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                SpannableString span = new SpannableString(free);
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_green_auxiliary_color_new)),
                        0, free.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The label is drawn at 1.2 times the view's text size, in the green auxiliary
                // colour.
                span.setSpan(new RelativeSizeSpan(1.2f), 0, free.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // pricePerThousand fills the format string. The whole result is struck through and
                // appended after the label.
                perThousand = String.format(context.getString(R.string.three_per_thousand), itemStyle.pricePerThousand);
                SpannableString span1 = new SpannableString(perThousand);
                span1.setSpan(new StrikethroughSpan(), 0, perThousand.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                stringBuilder.append(span);
                stringBuilder.append(span1);
                priceText.setText(stringBuilder);
            }

        }

        public void bindViews(View view) {
            itemView = view;
            cover = (StyleBookCoverView) view.findViewById(R.id.bookCover);
            priceText = (TextView) view.findViewById(R.id.message);
            // The LARGE cover style and its default cover resource are set once per cell here, so
            // bind only has to set the URLs and the name.
            cover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
            cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.LARGE));
        }
    }

    public class RowHolder implements ItemHolder {
        public View itemView;
        CellHolder left;
        CellHolder center;
        CellHolder right;
        FormChild boundForm;
    }
}
