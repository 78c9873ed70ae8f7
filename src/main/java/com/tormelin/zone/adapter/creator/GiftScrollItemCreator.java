package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style20;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 通告: one row of notices (PortalItem_Style20). The first notice's icon and label stand on the
 * left; the notices' texts turn one after another in a pager, and a tap on one runs its
 * contentHref as a readbyte action.
 */
public class GiftScrollItemCreator extends BaseItemCreator<FormChild> {

    private View.OnClickListener readByteListener = new ReadByteClickListener(this);

    @Override
    public View createView(Context context, IDrawablePullover pullover, FormChild item, View convertView, ViewGroup parent) {
        NoticeHolder holder;
        if (convertView != null && convertView.getTag() instanceof NoticeHolder) {
            holder = (NoticeHolder) convertView.getTag();
        } else {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPxInt(40f)));
            int padding = Utils.dpToPxInt(13f);
            layout.setPadding(padding, 0, padding, 0);

            holder = new NoticeHolder();
            holder.iconView = new ImageView(context);
            int iconSize = Utils.dpToPxInt(16f);
            layout.addView(holder.iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
            holder.labelView = new TextView(context);
            holder.labelView.setSingleLine(true);
            holder.labelView.setPadding(Utils.dpToPxInt(5f), 0, Utils.dpToPxInt(9f), 0);
            layout.addView(holder.labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.pager = new MyViewPager(context);
            layout.addView(holder.pager, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            layout.setTag(holder);
            convertView = layout;
        }
        bind(holder, item, pullover);
        return convertView;
    }

    private void bind(NoticeHolder holder, FormChild item, IDrawablePullover pullover) {
        List<ProtocolData.PortalItem_Style20> notices = new ArrayList<ProtocolData.PortalItem_Style20>();
        if (item.children != null) {
            for (Object child : item.children) {
                if (child instanceof ProtocolData.PortalItem_Style20) {
                    notices.add((ProtocolData.PortalItem_Style20) child);
                }
            }
        }
        ProtocolData.PortalItem_Style20 first = notices.isEmpty() ? null : notices.get(0);
        boolean hasIcon = first != null && !TextUtils.isEmpty(first.leftIcon);
        holder.iconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        if (hasIcon) {
            pullover.pullForImageView(first.leftIcon, holder.iconView);
        }
        boolean hasLabel = first != null && !TextUtils.isEmpty(first.left);
        holder.labelView.setVisibility(hasLabel ? View.VISIBLE : View.GONE);
        if (hasLabel) {
            holder.labelView.setText(first.left);
            FormActionHelper.bindAction(holder.labelView, item, first, first.leftHref);
        }
        // Timing comes from the first notice: animateTimer seconds on each, animateOneScreenTimer
        // seconds to turn.
        holder.pager.scrollInterval = (first != null && first.animateTimer > 0 ? first.animateTimer : 3) * 1000L;
        holder.pager.scrollDuration = (first != null ? Math.max(first.animateOneScreenTimer, 0) : 0) * 1000L;
        holder.pager.setAdapter(new NoticeAdapter(notices));
        holder.pager.startAutoScroll();
    }

    private class NoticeHolder {
        ImageView iconView;
        TextView labelView;
        MyViewPager pager;
    }

    /** The notices' texts, one a page. */
    class NoticeAdapter extends PagerAdapter {
        private final List<ProtocolData.PortalItem_Style20> notices;

        NoticeAdapter(List<ProtocolData.PortalItem_Style20> notices) {
            this.notices = notices;
        }

        public int getPageCount() {
            return notices.size();
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ProtocolData.PortalItem_Style20 notice = notices.get(position);
            TextView textView = new TextView(container.getContext());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(notice instanceof PortalClientItem_style20 ? ((PortalClientItem_style20) notice).content_ : notice.content);
            if (!TextUtils.isEmpty(notice.contentHref)) {
                // ReadByteClickListener reads the notice back from this tag.
                textView.setTag(R.id.style_form_data, notice);
                textView.setOnClickListener(readByteListener);
            }
            container.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /** Turns to the next notice every scrollInterval (AutoScrollTask), while it is on screen. */
    class MyViewPager extends ViewPager {
        int nextIndex;
        long scrollInterval;
        long scrollDuration;
        final Runnable autoScrollTask = new AutoScrollTask(this);

        MyViewPager(Context context) {
            super(context);
        }

        NoticeAdapter getPagerAdapter() {
            return (NoticeAdapter) getAdapter();
        }

        /** Slides on to item; going back to the first notice jumps. */
        void setCurrentItem(int item, int velocity) {
            setCurrentItem(item, velocity > 0 && item > getCurrentItem());
        }

        void startAutoScroll() {
            removeCallbacks(autoScrollTask);
            NoticeAdapter adapter = getPagerAdapter();
            if (adapter != null && adapter.getPageCount() > 1) {
                nextIndex = (getCurrentItem() + 1) % adapter.getPageCount();
                postDelayed(autoScrollTask, scrollInterval);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(autoScrollTask);
            super.onDetachedFromWindow();
        }
    }
}
