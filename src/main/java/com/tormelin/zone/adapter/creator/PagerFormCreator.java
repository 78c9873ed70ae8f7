/*
 * Shows a FormChild's children as horizontally paged rows of book covers inside a PagerLayout.
 * createView builds or reuses the pager and its GridPagerAdapter, sizes the pager by child count,
 * and calls bindPager, which hands the children to the adapter and refreshes every page. The
 * adapter splits the children into pages of `columns` items and recycles page views between
 * destroyItem and instantiateItem. Each page's GridPageHolder fills up to five cover slots
 * separated by weighted spacers. The column count comes from the form's index, with 5 used on
 * large screens and 4 otherwise when that index is 0 or less.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.PagerAdapter;

/**
 * 分页标准样式
 */
public class PagerFormCreator extends BaseItemCreator<FormChild> {

    public static final String CLASS_NAME = "com.tormelin.zone.adapter.creator.dt";

    /**
     * The form most recently bound by bindPager; it is cleared when a new pager is built, and
     * bindPager reads the children and index from it.
     */
    private FormChild lastForm;

    /**
     * Extra height in dp that computeHeight adds below the cover. createView sets it to 43 or 78
     * on every call, and createLayoutParams also reads it for a new pager.
     */
    private int itemHeightDp = 78;

    @Override
    public View createView(Context context, IDrawablePullover mDrawablePullover, FormChild styleItem, View convertView, ViewGroup parent) {
        PagerHolder holder;

        // A view is reused only when its tag is an ItemHolder; a null view, or one tagged
        // otherwise, gets a new PagerLayout and adapter.
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            PagerLayout pagerLayout = new PagerLayout(context);
            convertView = pagerLayout;

            // Uses whatever itemHeightDp holds right now; setPagerHeight below corrects it for
            // this item's child count.
            AbsListView.LayoutParams layoutParams = createLayoutParams(context);
            convertView.setLayoutParams(layoutParams);

            pagerLayout.setDampingSupport(true);
            // The listener built with this creator only has a BannerItemCreator branch, so page
            // changes here change no state.
            pagerLayout.setOnPagerChangedListener(new PagerChangeListener(this));
            pagerLayout.setFloatBottomMargin(Utils.dpToPxSimple(17.0F));

            holder = new PagerHolder();
            GridPagerAdapter gridPagerAdapter = new GridPagerAdapter(context, mDrawablePullover);
            pagerLayout.setAdapter(gridPagerAdapter);

            holder.pager = pagerLayout;
            holder.adapter = gridPagerAdapter;

            lastForm = null;
            convertView.setTag(holder);
        } else {
            holder = (PagerHolder) convertView.getTag();
        }

        // Example: 3 children give 43dp of extra height, and 4 or more give 78dp.
        if (styleItem.children.size() <= 3) {
            setPagerHeight(context, holder, 43);
        } else {
            setPagerHeight(context, holder, 78);
        }

        bindPager(holder, styleItem, mDrawablePullover, context);
        return convertView;
    }

    /**
     * Layout changes only when the computed height differs from the pager's. itemHeightDp is set
     * before computeHeight, which reads it.
     */
    private void setPagerHeight(Context context, PagerHolder holder, int dp) {
        ViewGroup.LayoutParams layoutParams = holder.pager.getLayoutParams();
        itemHeightDp = dp;
        int height = computeHeight(context);
        // The layout params are reassigned only on a real change, which avoids a relayout when
        // rows of the same height are rebound.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            holder.pager.setLayoutParams(layoutParams);
        }
    }

    //计算item的高度
    private int computeHeight(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Drawable drawable = context.getResources().getDrawable(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.LARGE));
        int drawableWidthY = drawable.getIntrinsicHeight();//Dawable的高度

        // Example at density 2: 15sp gives 30.5, which is truncated to 30, and 78dp gives 156.5,
        // truncated to 156. A cover of height H then yields H + 186 px.
        int textSizeH = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, metrics) + 0.5);
        int cellHeightH = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemHeightDp, metrics) + 0.5);

        return drawableWidthY + textSizeH + cellHeightH;
    }

    public AbsListView.LayoutParams createLayoutParams(Context context) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = computeHeight(context);
        return layoutParams;
    }

    protected void bindPager(PagerHolder holder, FormChild formChild, IDrawablePullover mDrawablePullover, Context context) {
        // Identity check against the adapter's form; a separate FormChild with equal content still
        // refreshes.
        if (holder.adapter.form == formChild)
            return;

        lastForm = formChild;
        holder.adapter.form = formChild;
        ArrayList<ProtocolData.PortalItem_BaseStyle> children = (ArrayList<ProtocolData.PortalItem_BaseStyle>) lastForm.children;
        // The form's index is passed as the column count; a value of 0 or less falls back to the
        // screen-size default in setData.
        holder.adapter.setData(children.size(), lastForm.index, children);

        holder.pager.resetPage();
        // Because getItemPosition returns POSITION_NONE, this call makes the pager rebuild every
        // existing page with the new data.
        holder.adapter.notifyDataSetChanged();
    }

    public class PagerHolder implements ItemHolder {
        public PagerLayout pager;
        public GridPagerAdapter adapter;
    }

    private class GridPagerAdapter extends PagerAdapter {
        /**
         * Kept above zero: both the constructor and setData replace 0 or less with 4 or 5, so
         * getCount never divides by zero.
         */
        private int columns = 4;
        private long totalItems = 0;
        /**
         * Each page view is built with exactly this many cover slots, and bindPage loops over all
         * of them.
         */
        private static final int MAX_PER_PAGE = 5;

        /**
         * Filled by destroyItem and drained by instantiateItem, so page views are reused rather
         * than rebuilt.
         */
        private List<View> recycledViews = new ArrayList<View>(2);

        private Context context;
        private IDrawablePullover pullover;

        private ArrayList<ProtocolData.PortalItem_BaseStyle> items;

        /**
         * Compared by bindPager to skip a repeated bind, and passed to FormActionHelper by
         * bindPage.
         */
        private FormChild form;

        public GridPagerAdapter(Context context, long size, int column, ArrayList<ProtocolData.PortalItem_BaseStyle> items, IDrawablePullover pullover) {
            super();
            this.context = context;
            this.pullover = pullover;

            // A size of 0 or less falls back to the list's size, or 0 when the list is null.
            this.totalItems = size <= 0 ? (items != null ? items.size() : 0) : size;
            if (isLargeScreen()) {
                this.columns = column <= 0 ? 5 : column;
            } else {
                this.columns = column > 0 ? column : 4;
            }
            this.items = items;
        }

        public GridPagerAdapter(Context context, IDrawablePullover pullover) {
            this.context = context;
            this.pullover = pullover;
        }

        public void setData(int size, int column, ArrayList<ProtocolData.PortalItem_BaseStyle> items) {
            // Example: size 7 and column 0 on a small screen give totalItems 7 and columns 4, so
            // getCount returns 2.
            this.totalItems = size <= 0 ? (items != null ? items.size() : 0) : size;
            if (isLargeScreen()) {
                this.columns = column <= 0 ? 5 : column;
            } else {
                this.columns = column <= 0 ? 4 : column;
            }
            this.items = items;
        }

        /**
         * Page count rounded up. With 10 items and 4 columns this gives 3 pages.
         */
        @Override
        public int getCount() {
            // 大屏时每页按 columns 个计算页数
            if (isLargeScreen()) {
                // Both branches use the same round-up formula. 0 items give 0 pages, and 8 items
                // with 4 columns give exactly 2.
                return (int) (totalItems % columns == 0 ? totalItems / columns : totalItems / columns + 1);
            } else {
                return (int) (totalItems % columns == 0 ? totalItems / columns : totalItems / columns + 1);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // The last recycled view is taken first. A new page view is built only when the pool
            // is empty.
            if (recycledViews.size() > 0) {
                view = recycledViews.remove(recycledViews.size() - 1);
            }
            if (view == null) {
                view = createPageView();
            }
            container.addView(view);
            // createPageView sets this GridPageHolder as the tag, so every pooled view carries
            // one.
            GridPageHolder holder = (GridPageHolder) view.getTag();
            holder.bindPage(position, columns, items);
            // Asks for a layout pass after a recycled view gets new content and slot visibility.
            view.requestLayout();
            return view;
        }

        public int getRealCount() {
            return getCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                View view = (View) object;
                // Removed pages are kept for reuse by the next instantiateItem.
                container.removeView(view);
                recycledViews.add(view);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Each existing page is always reported as changed, so notifyDataSetChanged rebuilds
            // them all.
            return POSITION_NONE;
        }

        private View createPageView() {
            GridPageHolder holder = new GridPageHolder();
            LinearLayout layout = new LinearLayout(context);
            // Padding is 13dp on both sides, 11dp on top and none at the bottom.
            int leftPadding = Utils.dpToPxSimple(13.0F);
            int topPadding = Utils.dpToPxSimple(11.0F);
            layout.setPadding(leftPadding, topPadding, leftPadding, Utils.dpToPxSimple(0.0F));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.TOP);

            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dividers have zero size and weight 1, so they split the leftover width equally
            // between the wrap-content covers.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(0, 0);
            dividerParams.weight = 1;

            holder.covers = new StyleBookCoverView[5];
            holder.dividers = new View[4];
            for (int i = 0; i < 5; i++) {
                StyleBookCoverView cover = new StyleBookCoverView(context);
                layout.addView(cover);
                cover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
                cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.LARGE));
                holder.covers[i] = cover;
                // The ids run by offset from book_cover1, from book_cover1 to book_cover1 + 4.
                holder.covers[i].setId(R.id.book_cover1 + i);

                if (i < 4) {
                    View divider = new View(context);
                    layout.addView(divider, dividerParams);

                    holder.dividers[i] = divider;
                }
            }
            layout.setTag(holder);
            return layout;
        }

        private class GridPageHolder {
            StyleBookCoverView[] covers;
            View[] dividers;

            public void bindPage(int page, int columns, ArrayList<ProtocolData.PortalItem_BaseStyle> children) {
                int size = children.size();
                for (int i = 0; i < MAX_PER_PAGE; i++) {
                    // Example: page 1 with 4 columns maps slots 0–3 to indices 4–7, and slot 4 is
                    // GONE. With 6 children, indices 6 and 7 are INVISIBLE.
                    boolean inflat = i < columns;
                    int index = page * columns + i;
                    // Every child shown must be a PortalItem_Style2, or the cast throws
                    // ClassCastException.
                    ProtocolData.PortalItem_Style2 itemStyle = inflat && index < size ? (ProtocolData.PortalItem_Style2) children.get(index) : null;

                    int flag = inflat ? (itemStyle != null ? View.VISIBLE : View.INVISIBLE) : View.GONE;
                    covers[i].setVisibility(flag);

                    if (i > 0) {
                        // The divider before each slot takes that slot's visibility, so no spacer
                        // stays after the last GONE slot.
                        dividers[i - 1].setVisibility(flag);
                    }
                    if (itemStyle == null) {
                        continue;
                    }

                    // The adapter's pullover is attached before the URLs so the cover can load
                    // them.
                    covers[i].setDrawablePullover(pullover);

                    covers[i].setImageUrl(itemStyle.img);
                    covers[i].setMaskImageUrl(itemStyle.maskImg);
                    covers[i].setBookName(itemStyle.title);

                    // Uses the form bound to this pager's adapter.
                    FormActionHelper.bindAction(covers[i], form, itemStyle);
                }
            }
        }

        public boolean isLargeScreen() {
            // The screen counts as large when its shorter side is at least 1200 px, except on the
            // one device model tested below.
            int min = Math.min(context
                            .getResources()
                            .getDisplayMetrics().heightPixels,
                    context
                            .getResources()
                            .getDisplayMetrics().widthPixels);

            // SM-N9109W 不按大屏处理
            if (min >= 1200 && !Build.MODEL.equals("SM-N9109W")) {
                return true;
            } else {
                return false;
            }
        }
    }
}
