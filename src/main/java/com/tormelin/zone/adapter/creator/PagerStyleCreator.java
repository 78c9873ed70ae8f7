/*
 * Builds a paged grid row of user avatars from a group of PortalItem_Style10 items. createView
 * makes or reuses a PagerLayout with its own GridPagerAdapter; bindIfChanged, run only for a new
 * group instance, chooses one or two grid lines per page from the portal's rowCol, hands the items
 * to the adapter and sets a fixed row height. GridPagerAdapter cuts the items into pages of
 * columns * rows and shows each page as a pooled ExpandableHeightGridView, whose HeroGridAdapter
 * fills each cell with avatar, account, stat text and level image.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;

import com.tormelin.R;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.BaseListAdapter;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.view.ExpandableHeightGridView;
import com.tormelin.zone.style.view.StyleAvatarView;
import com.tormelin.zone.style.view.StyleHeroView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户榜样式
 * 
 * 
 */
public class PagerStyleCreator extends BaseItemCreator<FormChild>
{
    public static final String TAG = "com.tormelin.zone.adapter.creator.al";
    private FormChild currentGroup;

    protected void bindIfChanged(PagerViewHolder holder, FormChild group, IDrawablePullover drawablePullover, Context context)
    {
        if (holder.boundGroup != group)
        {
            holder.boundGroup = group;
            currentGroup = group;
            // group.children must be an ArrayList of PortalItem_Style10; the element type is
            // unchecked, so a wrong element fails later, where it is used as PortalItem_Style10.
            ArrayList<ProtocolData.PortalItem_Style10> items = (ArrayList<ProtocolData.PortalItem_Style10>) (currentGroup.children);
            holder.layout.setOnClickListener(null);
            int rowCols = currentGroup.portalForm.rowCol;

            // More items than rowCol gives two grid lines per page, otherwise one. Example: rowCol
            // 4 with 6 items gives 2 lines, a page of 8 and one page; with 3 items, 1 line and a
            // page of 4.
            int columns = items.size() > rowCols ? 2 : 1;
            holder.adapter.setItems(columns, rowCols, items);

            // Existing params are reused and must be AbsListView.LayoutParams; only the height is
            // changed by applyHeight.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) holder.layout.getLayoutParams();
            if (layoutParams == null)
            {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            applyHeight(layoutParams, context, rowCols, columns);
            holder.layout.setLayoutParams(layoutParams);
        }
    }

    private static final boolean DEBUG3 = false;

    @Override
    public View createView(Context context, IDrawablePullover drawablePullover,
            FormChild g, View convertView, ViewGroup parent)
    {
        View view;
        PagerViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder))
        {

            PagerLayout layout = new PagerLayout(context);
            view = layout;
            // pagerListener is a field initialized at construction, so it is set before any
            // createView call.
            layout.setOnPagerChangedListener(pagerListener);

            // Each row view gets its own adapter, kept in the holder for later rebinds.
            final GridPagerAdapter pagerAdapter = new GridPagerAdapter(context, drawablePullover);

            layout.setAdapter(pagerAdapter);

            holder = new PagerViewHolder();
            holder.layout = layout;
            holder.adapter = pagerAdapter;
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (PagerViewHolder) view.getTag();
        }

        bindIfChanged(holder, g, drawablePullover, context);

        return view;
    }

    /**
     * Height in pixels is 85dp per grid line, 25dp between lines, and 15dp bottom space only for a
     * single line. At density 2: one line is 170 + 0 + 30 = 200 px, two lines are 340 + 50 + 0 =
     * 390 px.
     */
    public void applyHeight(ViewGroup.LayoutParams layoutParams, Context context, int rowCols, int columns)
    {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int avatarSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, m) + 0.5);
        int verticalSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, m) + 0.5);
        int bottomSpace = columns == 1 ? (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, m) + 0.5) : 0;
        layoutParams.height = avatarSize * columns + verticalSpace * (columns - 1) + bottomSpace;
    }

    class GridPagerAdapter extends PagerAdapter
    {
        /**
         * The adapter's own list, so the placeholder appended in setItems never enters the group's
         * children list.
         */
        private ArrayList<ProtocolData.PortalItem_Style10> items = new ArrayList<ProtocolData.PortalItem_Style10>();
        /**
         * Grids removed by destroyItem wait here to be reused by instantiateItem.
         */
        private List<ExpandableHeightGridView> recycledGrids = new ArrayList<ExpandableHeightGridView>(2);
        /**
         * Number of grid lines per page; the grid itself gets rows columns, so a page holds
         * columns * rows cells.
         */
        private int columns;
        private int rows;
        /**
         * Count of real items, taken before the placeholder is appended; paging uses this, not
         * items.size().
         */
        private int itemCount;
        private Context context;
        private IDrawablePullover pullover;

        /**
         * Stored as the grid's view tag, so a pooled grid brings back its own cell adapter.
         */
        private class GridTag
        {
            private ExpandableHeightGridView grid;
            private HeroGridAdapter adapter;
        }

        public GridPagerAdapter(Context context, IDrawablePullover pullover)
        {
            this.context = context;
            this.pullover = pullover;
        }

        public void setItems(int columns, int rows, ArrayList<ProtocolData.PortalItem_Style10> items)
        {
            this.columns = columns;
            this.rows = rows;
            this.items.clear();
            this.items.addAll(items);
            // an empty item fills the first free cell
            if ((itemCount = this.items.size()) < columns * rows)
            {
                ProtocolData.PortalItem_Style10 item = ProtocolData.getInstance().new PortalItem_Style10();
                this.items.add(item);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            if (itemCount == 0) return 0;
            // Pages are itemCount divided by page size, rounded up: 10 items with a page of 8 give
            // 2 pages, 6 give 1. Requires a positive page size whenever there are items, since a
            // zero size would divide by zero.
            return itemCount % (columns * rows) == 0 ? itemCount / (columns * rows) : itemCount / (columns * rows) + 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if (object != null && object instanceof ExpandableHeightGridView)
            {
                container.removeView((View) object);
                ExpandableHeightGridView grid = (ExpandableHeightGridView) object;
                recycledGrids.add(grid);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            GridTag tag;
            if (recycledGrids.size() > 0)
            {
                // Reuses the most recently pooled grid together with the adapter kept in its tag.
                tag = (GridTag) recycledGrids.remove(recycledGrids.size() - 1).getTag();
            }
            else
            {
                ExpandableHeightGridView grid = new ExpandableHeightGridView(context);

                grid.setPadding(0, getPaddingPx(context), 0, 0);

                HeroGridAdapter adapter = new HeroGridAdapter(context);
                grid.setAdapter(adapter);
                tag = new GridTag();
                tag.grid = grid;
                tag.adapter = adapter;
                grid.setTag(tag);
            }

            container.addView(tag.grid);

            // Page p shows items from rows * columns * p up to the next page start or the list
            // end. Example: page 1 with a page of 8 over 10 items shows items 8 and 9; page 0 over
            // 6 items plus the placeholder shows 7 cells.
            int nextItemIndex = rows * columns * position;
            tag.adapter.setItems(items.subList(nextItemIndex, Math.min(rows * columns * (position + 1), this.items.size())));
            // The grid's column count is rows (the portal's rowCol), so each page lays out columns
            // grid lines.
            tag.grid.setNumColumns(rows);
            return tag.grid;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // pages are always rebuilt when the data changes
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        class HeroGridAdapter extends BaseListAdapter<ProtocolData.PortalItem_Style10>
        {
            protected static final int CLICK_DEBOUNCE_KEY = 21234356;
            /**
             * One listener serves every cell; it finds the item through the avatar's tag set in
             * getView.
             */
            private View.OnClickListener clickListener = new UserAvatarClickListener(this);

            public HeroGridAdapter(Context context)
            {
                super(context);
            }

            private class HeroItemViewHolder
            {
                /**
                 * 标记
                 */
                private TextView hint;
                /**
                 * 等级图片
                 */
                private ImageView level;
                /**
                 * 头像
                 */
                private StyleAvatarView avatar;
                /**
                 * 帐号
                 */
                private TextView userAccount;
                private TextView formatHello;
                /**
                 * 附加信息
                 */
                private TextView statInfo;

                public void bindViews(View convertView)
                {
                    hint = (TextView) convertView.findViewById(R.id.hint);
                    avatar = (StyleAvatarView) convertView.findViewById(R.id.avatar);
                    userAccount = (TextView) convertView.findViewById(R.id.userAccount);
                    formatHello = (TextView) convertView.findViewById(R.id.formatHello);
                    statInfo = (TextView) convertView.findViewById(R.id.statInfo);
                    level = (ImageView) convertView.findViewById(R.id.level);
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                HeroItemViewHolder holder;
                if (convertView == null)
                {
                    // Inflated without a parent; each cell is given a fixed height of 85dp, the
                    // same size applyHeight counts per grid line.
                    convertView = LayoutInflater.from(context).inflate(R.layout.style_hero_view, null);
                    holder = new HeroItemViewHolder();
                    holder.bindViews(convertView);
                    convertView.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            getAvatarSizePx(context)));

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (HeroItemViewHolder) convertView.getTag();
                }
                ProtocolData.PortalItem_Style10 item = getItem(position);

                holder.userAccount.setText(R.string.waiting_for_you);

                // The hint is fixed to NONE, so its label is always INVISIBLE, keeping its space,
                // and its text is cleared.
                StyleHeroView.HintStyle hint = StyleHeroView.HintStyle.NONE;
                int bg = StyleHeroView.HintStyle.getHintBGResID(hint);
                holder.hint.setBackgroundResource(bg);
                holder.hint.setTextColor(context.getResources().getColor(StyleHeroView.HintStyle.getHintTCResID(hint)));
                holder.hint.setVisibility(hint == StyleHeroView.HintStyle.NONE ? View.INVISIBLE : View.VISIBLE);
                holder.hint.setText("");

                boolean hasAccount = !TextUtils.isEmpty(item.userAccount);
                CoverDrawable bgDrawable = BitmapUtil.getDrawableSize(R.drawable.avater_bg);
                bgDrawable.height -= Utils.dpToPxInt(1);
                bgDrawable.width -= Utils.dpToPxInt(1);

                holder.avatar.setDrawablePullover(pullover);

                holder.avatar.setAvatarUrl(item.img);

                // The avatar's tag carries the item for UserAvatarClickListener.
                holder.avatar.setOnClickListener(clickListener);
                holder.avatar.setTag(item);

                // Must come after setOnClickListener, which makes a view clickable; cells without
                // an account, such as the placeholder, end up not clickable.
                holder.avatar.setClickable(hasAccount);

                // The placeholder item has no account, so its cell shows the waiting_for_you text.
                holder.userAccount.setText(hasAccount ? item.userAccount : context.getString(R.string.waiting_for_you));
                holder.formatHello.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.statInfo))
                {
                    SpannableStringBuilder builder = RichTextBuilder.parse(context, item.statInfo);
                    SpannableString spannable = RichTextBuilder.toSpannableString(context, builder);
                    holder.statInfo.setText(spannable);
                    // An Error thrown while setting the movement method is printed and ignored;
                    // the text stays set.
                    try
                    {
                        holder.statInfo.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    catch (Error e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Cleared because recycled cells would otherwise keep a previous item's stat
                    // text.
                    holder.statInfo.setText("");
                }

                // Visibility is reset on every bind for the same reason; the level image is hidden
                // when heroLevelImg is empty.
                holder.level.setVisibility(TextUtils.isEmpty(item.heroLevelImg) ? View.GONE : View.VISIBLE);
                pullover.pullForImageView(item.heroLevelImg, holder.level);
                return convertView;
            }
        }
    }

    private int getAvatarSizePx(Context context)
    {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        // Rounded dp-to-pixel conversion of 85dp; at density 3 this is 255 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, m) + 0.5);
    }

    private int getPaddingPx(Context context)
    {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, m) + 0.5);
    }

    public class PagerViewHolder implements ItemHolder
    {
        public GridPagerAdapter adapter;
        private PagerLayout layout;
        private FormChild boundGroup;
    }

    private PagerLayout.OnPagerChangedListener pagerListener = new EmptyPagerListener(this);
}
