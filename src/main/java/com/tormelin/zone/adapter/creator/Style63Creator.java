/*
 * Builds a ticker row in code, made of a small icon followed by a horizontally scrolling view of
 * comment titles taken from the form's first child. createView reuses a recycled row, finds its
 * two children by fixed ids, hands the form to the scroll view and loads the icon. The scroll view
 * binds each item view through a holder kept in the view's tag: it underlines and marquee-scrolls
 * the title, stores the link on the text view, and posts one delayed task after its first item
 * bind.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;

public class Style63Creator extends BaseItemCreator<FormChild> {

    /**
     * The icon is loaded through this image loader, and createView does not use its own pullover
     * parameter.
     */
    private IDrawablePullover pullover = ImageLoader.getInstance();

    @Override
    public View createView(Context context, IDrawablePullover pullover, FormChild item, View convertView, ViewGroup parent) {
        // Only a fresh row is built here, while a recycled row keeps its views and is rebound
        // below.
        if (null == convertView) {
            convertView = createLayout(context);
        }
        Style63ScrollView scrollView = (Style63ScrollView) convertView.findViewById(scrollViewId);
        // The null checks tolerate a convertView that lacks these ids.
        if (null != scrollView) {
            scrollView.bindForm(item);
        }
        final ImageView imageView = (ImageView) convertView.findViewById(imageViewId);
        if (null != imageView) {
            final Object object = item.children.get(0);
            // The icon is loaded only when the first child is a PortalItem_Style63; otherwise the
            // view keeps whatever it showed before.
            if (object instanceof ProtocolData.PortalItem_Style63) {
                final ProtocolData.PortalItem_Style63 portalItem = (ProtocolData.PortalItem_Style63) object;
                this.pullover.pullForImageView(portalItem.iconUrl, R.drawable.book_comment_icon, imageView);
            }
        }
        return convertView;
    }

    private View createLayout(Context context) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed 40dp row height, converted to pixels.
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPxSimple(40.0f));
        // The row gets AbsListView params because it is placed directly in a list.
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPxSimple(40.0f)));

        final ImageView imageView = new ImageView(context);
        imageView.setId(imageViewId);
        LinearLayout.LayoutParams imageViewLayout = new LinearLayout.LayoutParams(Utils.dpToPxSimple(16.0f), Utils.dpToPxSimple(15.0f));
        imageViewLayout.gravity = Gravity.CENTER_VERTICAL;
        imageViewLayout.leftMargin = Utils.dpToPxSimple(13.0f);
        layout.addView(imageView, imageViewLayout);

        Style63ScrollView scrollView = new Style63ScrollView(context);
        scrollView.setId(scrollViewId);
        // param, with its 9dp left margin, is the one that addView applies to the scroll view.
        param.leftMargin = Utils.dpToPxSimple(9.0f);
        scrollView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPxSimple(40.0f)));
        scrollView.setChildWidthRatio(1.0f);
        scrollView.setAnimationParams(3, 0, 3);
        scrollView.setSpeedTimer(1);
        layout.addView(scrollView, param);
        return layout;
    }

    /**
     * Fixed ids let findViewById locate the two views in recycled rows.
     */
    private final int scrollViewId = 0x00123abc;
    private final int imageViewId = 0x00123abd;

    private int padding;

    private int spacing;

    private FormChild form;

    static class Style63ScrollView extends LinearScrollView<ProtocolData.PortalItem_Style63_Item> {

        private ProtocolData.PortalForm portalForm;

        /**
         * Ensures the delayed task is posted only once per scroll view, after its first item bind.
         */
        boolean firstBind = true;

        public Style63ScrollView(Context context) {
            super(context);
            setScrollListener(new Style63ScrollListener(this));
        }

        @Override
        public int getLayoutId() {
            return R.layout.book_store_style_63_scroll_layout;
        }

        @Override
        public void bindView(ProtocolData.PortalItem_Style63_Item item, View itemView) {
            CommentHolder commentHolder;
            // An item view without a CommentHolder tag gets one created and stored, so the view
            // lookup and click wiring happen once per item view.
            if (itemView.getTag() instanceof CommentHolder) {
                commentHolder = (CommentHolder) itemView.getTag();
            } else {
                commentHolder = new CommentHolder();
                commentHolder.bindView(itemView);
                itemView.setTag(commentHolder);
            }
            bindTag(commentHolder, item);
            if(firstBind) {
                // The task is posted on the item view, so it runs on the UI thread about 50 ms
                // later.
                itemView.postDelayed(new DelayedRunnable(this, commentHolder), 50L);
                firstBind = false;
            }
        }

        private void bindTag(CommentHolder commentHolder, ProtocolData.PortalItem_Style63_Item item) {
            commentHolder.bind(item);
        }

        public void bindForm(FormChild item) {
            portalForm = item.portalForm;
            final Object object = item.children.get(0);
            if (object instanceof ProtocolData.PortalItem_Style63) {
                final ProtocolData.PortalItem_Style63 portalItem = (ProtocolData.PortalItem_Style63) object;
                // The scroll data is replaced on every bind, and a first child of any other type
                // leaves the previous data.
                setData(portalItem.items, 0);
            }
        }

        static class CommentHolder {

            View itemView;

            TextView commentView;

            public void bindView(View convertView) {
                itemView = convertView;
                commentView = (TextView) convertView.findViewById(R.id.book_comment);
                // setFlags replaces all paint flags with the underline flag alone.
                commentView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // clickListener is already set at this point, because field initializers run when
                // the holder is constructed.
                itemView.setOnClickListener(clickListener);
            }

            public void bind(ProtocolData.PortalItem_Style63_Item item) {
                commentView.setText(item.title);

                // The marquee needs single-line text, the selected state and focusability, and
                // postInvalidate requests a redraw.
                commentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                commentView.setSingleLine(true);
                commentView.setSelected(true);
                commentView.setFocusable(true);
                commentView.setFocusableInTouchMode(true);
                commentView.postInvalidate();

                // The link goes on the text view's tag, not on itemView, whose tag holds this
                // holder.
                commentView.setTag(item.link);
            }

            public void startMarquee() {
                // Skips reconfiguring when the marquee is already on.
                if (commentView.getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
                    commentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    commentView.setSingleLine(true);
                    commentView.setSelected(true);
                    commentView.setFocusable(true);
                    commentView.setFocusableInTouchMode(true);
                    commentView.postInvalidate();
                }
            }

            public void stopMarquee() {
                if (commentView.getEllipsize() != null) {
                    // Clearing the ellipsize stops the marquee.
                    commentView.setEllipsize(null);
                }
            }

            /**
             * A separate listener is created for each holder, with a reference back to it.
             */
            private View.OnClickListener clickListener = new ReadByteClickListener2(this);
        }
    }
}
