/*
 * Fills a row of up to four columns, each with an optional cover image and a text, from the
 * PortalItem_Style3 children of a FormChild. buildHolder wraps the four column views and three
 * dividers in a MultiColHolder once per view. bindItem rebinds every column on each call, with no
 * skip check. The form's rowCol value decides how many columns and dividers appear, and the number
 * of children decides which of the shown columns are filled.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.changdulib.util.StringUtil;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

import java.util.List;

public class TopTxtMultiColCreator extends LayoutItemCreator {

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return buildHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, StyleItem item, IDrawablePullover factory, Context context) {
        bindItem((MultiColHolder) viewHolder, (FormChild) item, factory, context);
    }

    public TopTxtMultiColCreator() {
        super(R.layout.item_form_top_txt_multi_col);
    }

    protected MultiColHolder buildHolder(Context context, android.view.View convertView) {
        MultiColHolder holder = new MultiColHolder();
        holder.bindViews(convertView);
        return holder;
    }

    protected void bindItem(MultiColHolder holder, FormChild item, IDrawablePullover factory, Context context) {
        // There is no identity check here, so every call rebinds the whole row.
        holder.bindData(item);
    }

    public class MultiColHolder implements ItemHolder {
        ColumnHolder[] columns;
        View[] dividers;

        public void bindViews(View rootView) {
            // The layout must provide col0 through col3 and divider0 through divider2; the arrays
            // have fixed lengths of four and three.
            columns = new ColumnHolder[4];
            ColumnHolder holder = new ColumnHolder();
            holder.bindViews(rootView.findViewById(R.id.col0));
            columns[0] = holder;
            holder = new ColumnHolder();
            holder.bindViews(rootView.findViewById(R.id.col1));
            columns[1] = holder;
            holder = new ColumnHolder();
            holder.bindViews(rootView.findViewById(R.id.col2));
            columns[2] = holder;
            holder = new ColumnHolder();
            holder.bindViews(rootView.findViewById(R.id.col3));
            columns[3] = holder;

            dividers = new View[3];
            dividers[0] = rootView.findViewById(R.id.divider0);
            dividers[1] = rootView.findViewById(R.id.divider1);
            dividers[2] = rootView.findViewById(R.id.divider2);
        }

        public void bindData(FormChild data) {
            // Both children and portalForm must be non-null. Children past the fourth are ignored,
            // and a missing child becomes a null style for its column.
            List items = data.children;
            ProtocolData.PortalForm form = data.portalForm;
            int count = items.size();
            int len = columns.length;
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style3 style = i < count ? (ProtocolData.PortalItem_Style3) items.get(i) : null;
                columns[i].bindColumn(data, i, style, form.rowCol);
            }


            len = dividers.length;
            // Divider i is shown only while i is below rowCol. With rowCol 2 and three children,
            // columns 0 and 1 show items 0 and 1, columns 2 and 3 are GONE, divider0 and divider1
            // are visible and divider2 is GONE.
            for (int i = 0; i < len; i++) {
                dividers[i].setVisibility(i < form.rowCol?View.VISIBLE:View.GONE);
            }
        }
    }

    public class ColumnHolder {
        ImageView coverImage;
        TextView contentText;
        LinearLayout container;

        public void bindViews(View rootView) {
            coverImage = (ImageView) rootView.findViewById(R.id.image);
            contentText = (TextView) rootView.findViewById(R.id.content);
            container = (LinearLayout) rootView;
        }

        public void bindColumn(FormChild formChild, int index, ProtocolData.PortalItem_Style3 style, int maxCol) {
            // Columns at or past maxCol are removed from the layout; columns inside it that have
            // no item stay INVISIBLE to hold their space.
            if (index >= maxCol) {
                container.setVisibility(View.GONE);
                return;
            } else {
                container.setVisibility(style != null ? View.VISIBLE : View.INVISIBLE);
            }
            // When style is null, the image, text and action from an earlier bind stay in place
            // and are hidden only by the container's visibility.
            if (style != null) {
                coverImage.setVisibility(StringUtil.isEmpty(style.leftIcon) ? View.GONE: View.VISIBLE);
                // The image is requested only for a non-empty leftIcon, with notify_play_logo as
                // the placeholder resource.
                if (!StringUtil.isEmpty(style.leftIcon)) {
                    ImageLoader.getInstance().pullForImageView(style.leftIcon, R.drawable.notify_play_logo, coverImage);
                }

                contentText.setText(style.left);
                FormActionHelper.bindAction(container, formChild, style);
            }
        }
    }
}
