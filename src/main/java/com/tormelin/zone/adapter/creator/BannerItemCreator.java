/*
 * Builds and refreshes an auto-scrolling, looping banner pager for a form whose children are
 * banner items. createView either builds a new pager with a BannerPagerAdapter, or reuses the old
 * view and swaps in the new items. The adapter turns each item into either a plain image or an ad
 * view, and it recycles both through pools that live on the creator. Taps reach the form's style
 * listener through BannerTouchListener, and canSlide stops swipes from starting on ad pages. The
 * hasTitle flag is set while building and also drives the pager height on every later call.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.AutoScrollViewPager;
import com.tormelin.common.view.PagerView;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.adapter.FormChild;

import java.util.ArrayList;
import java.util.List;

/*包含多张横幅广告或者局部广画时的form*/
public class BannerItemCreator extends BaseItemCreator<FormChild> {
    public static final String TAG = "com.tormelin.zone.adapter.creator.eg";
    /**
     * Becomes true when any item in a built pager has a non-empty title. It is never reset here,
     * so it keeps raising the height in applyLayoutParams on later refreshes too.
     */
    private boolean hasTitle = false;
    private int canNotChange = 0;
    FormChild formChild;
    /**
     * Pool of plain banner ImageViews. destroyItem adds to it, and buildView takes them back last
     * in, first out.
     */
    private List<ImageView> spareImages = new ArrayList<ImageView>(2);
    /**
     * Pools of removed ad views keyed by gdsType, so a recycled view is only reused for an ad of
     * the same type.
     */
    SparseArray<List<View>> viewsByType = new SparseArray<List<View>>();

    @Override
    public View createView(Context context, IDrawablePullover drawablePullover, FormChild formChild, View oldView,
            ViewGroup parent) {
        View result = null;

        // A rebuild or data swap happens when the form changed or there is no view to reuse. The
        // same form with an existing view only resumes scrolling.
        if (this.formChild != formChild || oldView == null) {

            this.formChild = formChild;
            @SuppressWarnings("unchecked")
            ArrayList<ProtocolData.PortalItem_BaseStyle> items = (ArrayList<ProtocolData.PortalItem_BaseStyle>) formChild.children;
            // update data
            if (oldView != null) {
                result = oldView;
                // The reused view is assumed to be a pager made by this creator; any other view
                // type fails this cast.
                AutoScrollViewPager pagerView = (AutoScrollViewPager) result;
                android.support.v4.view.PagerAdapter pagerAdapter = pagerView.getPagerAdapter();
                if (pagerAdapter instanceof BannerPagerAdapter) {
                    ((BannerPagerAdapter) pagerAdapter).setItems(items);
                }

                pagerView.setLayoutParams(applyLayoutParams(context, (AbsListView.LayoutParams) pagerView.getLayoutParams(),
                        isSingleAdItem(items)));
                // Because getItemPosition returns POSITION_NONE, this makes the pager drop every
                // page and build each one again from the new items.
                pagerAdapter.notifyDataSetChanged();
                pagerView.startAutoScroll();

            } else {
                // Interval in milliseconds. The first item's timer, in seconds, overrides it, so a
                // timer of 5 gives 5000.
                long interval = 3000;// 图片轮播间隔时间设置，默认3秒
                // 查找出是否有多个tittle
                int count = items.size();
                String[] titles = new String[count];
                for (int i = 0; i < count; i++) {
                    ProtocolData.PortalItem_BaseStyle data = items.get(i);

                    if (data != null && data instanceof ProtocolData.PortalItem_Style1) {
                        ProtocolData.PortalItem_Style1 itemData = (ProtocolData.PortalItem_Style1) data;

                        // Only the first item sets the scroll interval and canNotChange; later
                        // items add only their titles.
                        if (i == 0) {
                            canNotChange = itemData.canNotChange;
                            // 轮播间隔时间设置
                            if (itemData.timer > 0) {
                                interval = itemData.timer * 1000;//单位毫秒
                            }
                        }

                        titles[i] = itemData.title;

                        if (!TextUtils.isEmpty(itemData.title) && !hasTitle) {
                            hasTitle = true;
                        }
                    }

                }

                AutoScrollViewPager pagerView = new AutoScrollViewPager(context, null, 0, hasTitle);
                result = pagerView;
                pagerView.setLayoutParams(createLayoutParams(context, isSingleAdItem(items)));
                int floatBottomMargin = Utils.dpToPxSimple(5f);
                pagerView.setFloatBottomMargin(floatBottomMargin);

                pagerView.setOnPagerChangedListener(new PagerChangeListener(this));
                pagerView.setOnSingleTouchListener(new BannerTouchListener(context));

                // The pager starts with the first title. Slots for non-Style1 items stay null in
                // the array.
                if (hasTitle && titles != null && titles.length > 0) {
                    pagerView.setTitle(titles[0]);
                }

                pagerView.setSlideBorderMode(1);

                BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(context, drawablePullover);
                pagerAdapter.setItems(items);
                pagerView.setAdapter(pagerAdapter);

                // Restores the page index saved on the portal form; an index of 0 starts on the
                // first page.
                if (formChild.portalForm.index != 0) {
                    pagerView.setCurrentItem(formChild.portalForm.index);
                } else {
                    pagerView.setCurrentItem(0);
                }

                // 图片轮播间隔时间设置
                if (count > 1) {
                    pagerView.setInterval(interval);
                    pagerView.startAutoScroll();
                }

                pagerView.setDampingSupport(false);
            }

        } else {
            result = oldView;
            ((AutoScrollViewPager) result).resumeAutoScroll();
        }

        return result;
    }

    /**
     * True only when there is at most one item, that first item is a Style1 item, and it carries a
     * gdsId. The first element is read before the size check, so the list must hold at least one
     * item.
     */
    public boolean isSingleAdItem(List<ProtocolData.PortalItem_BaseStyle> items) {
        ProtocolData.PortalItem_BaseStyle baseData = items.get(0);
        boolean isSingle = items.size() <= 1 && baseData != null && baseData instanceof ProtocolData.PortalItem_Style1;
        if (isSingle) {
            return !TextUtils.isEmpty(((ProtocolData.PortalItem_Style1) baseData).gdsId);
        }
        return false;
    }

    public AbsListView.LayoutParams createLayoutParams(Context context, boolean isSingleAdItem) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return applyLayoutParams(context, layoutParams, isSingleAdItem);
    }

    /**
     * Heights are 130 dp for a normal banner and 58 dp for a single ad slot. Whenever hasTitle is
     * set, the banner-height dimension resource overrides both.
     */
    public AbsListView.LayoutParams applyLayoutParams(Context context, AbsListView.LayoutParams layoutParams,
            boolean singleAdItem) {
        if (!singleAdItem) {
            layoutParams.height = Utils.dpToPxSimple(130f);
        } else {
            layoutParams.height = Utils.dpToPxSimple(58f);
        }
        if (hasTitle) {
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.style_win_ad_banner_height);
        }
        return layoutParams;
    }

    public class BannerHolder implements ItemHolder {
        public AutoScrollViewPager pager;
        public BannerPagerAdapter adapter;
    }


    /**
     * 广告位轮播适配器
     */
    public class BannerPagerAdapter extends android.support.v4.view.PagerAdapter {
        /**
         * With more than one item, the pager reports count × 200 pages so it can keep scrolling
         * forward. For example, 3 items give 600 positions, which getRealIndex maps back to items.
         */
        private static final int LOOP_MULTIPLIER = 200;
        Context context;
        private IDrawablePullover pullover;
        private ArrayList<ProtocolData.PortalItem_BaseStyle> items;
        private View.OnClickListener clickListener = new BannerItemClickListener(this);
        // 所属的创建器，供点击监听使用
        final BannerItemCreator creator = BannerItemCreator.this;

        public BannerPagerAdapter(Context context, IDrawablePullover pullover) {
            this.context = context;
            this.pullover = pullover;
        }

        public void setItems(ArrayList<ProtocolData.PortalItem_BaseStyle> items) {
            // onItemsSet runs before the field is replaced, so an override still sees the previous
            // list in items.
            onItemsSet(items);
            this.items = items;
        }

        @Override
        public int getCount() {
            int count = getRealCount();
            return count > 1 ? count * LOOP_MULTIPLIER : count; // support looping.
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed pages are recycled by their tag. Banners without a gdsId go to the image
            // pool if they are ImageViews, and ads go to the pool for their gdsType. Untagged
            // views and views with other tags are just removed.
            if (object instanceof View && null != object) {
                View view = (View) object;
                container.removeView(view);

                if (view.getTag() instanceof ProtocolData.PortalItem_Style1) {
                    ProtocolData.PortalItem_Style1 data = (ProtocolData.PortalItem_Style1) view.getTag();
                    if (StringUtil.isEmpty(data.gdsId)) {
                        if (view instanceof ImageView) {
                            spareImages.add((ImageView) view);
                        }
                    } else {
                        List<View> recycleViews = viewsByType.get(data.gdsType);
                        if (null == recycleViews) {
                            recycleViews = new ArrayList<View>();
                            viewsByType.put(data.gdsType, recycleViews);
                        }
                        recycleViews.add(view);
                    }
                }
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the looping position back to an item index before building the page.
            position = getRealIndex(position);
            if (items != null && !items.isEmpty() && position < items.size()) {
                View view = buildView(position, items);
                if (view != null) {
                    container.addView(view);
                    return view;
                }
            }

            // No page is added when the list is empty or the item cannot be shown; null is then
            // returned as the page key.
            return null;
        }

        private View buildView(int position, ArrayList<ProtocolData.PortalItem_BaseStyle> items) {
            if (items != null && !items.isEmpty() && position < items.size()) {
                ProtocolData.PortalItem_BaseStyle baseData = items.get(position);
                if (baseData == null || !(baseData instanceof ProtocolData.PortalItem_Style1)) {
                    return null;
                }
                ProtocolData.PortalItem_Style1 data = (ProtocolData.PortalItem_Style1) baseData;
                View result = null;
                // Items without a gdsId are local banners shown as images; all others become ad
                // views.
                if (TextUtils.isEmpty(data.gdsId)) {
                    ImageView imageView = null;
                    if (spareImages.size() > 0) {
                        imageView = spareImages.remove(spareImages.size() - 1);
                        result = imageView;
                    }

                    if (result == null) {
                        imageView = new ImageView(context);
                        result = imageView;
                    }

                    bindImage(imageView, data);
                } else {
                    List<View> recycleViews = viewsByType.get(data.gdsType);
                    if (null != recycleViews && recycleViews.size() > 0) {
                        result = recycleViews.remove(recycleViews.size() - 1);
                    }

                    // For type 3, a recycled ad view is rebound in place. For types 1 and 2, a new
                    // ad view replaces it only when the ad id changed; otherwise the recycled view
                    // is kept as it is. Any other type keeps the recycled view unchanged.
                    if (result != null && result.getTag() instanceof ProtocolData.PortalItem_Style1) {
                        ProtocolData.PortalItem_Style1 oldData = (ProtocolData.PortalItem_Style1) result.getTag();
                        if (data.gdsType == 3) {
                            AdvertiseFactory.getInstance().bindView(result, data.gdsType, data.gdsId);
                        } else if (null == oldData || !oldData.gdsId.equals(data.gdsId)) {
                            if (data.gdsType > 0 && data.gdsType < 3)
                                result = AdvertiseFactory.getInstance().getAdView(context, data.gdsType, data.gdsId, ProtocolDataUtils.parseInt(data.refresh));
                        }
                    } else {
                        // Nothing is recycled for this gdsType, so a fresh ad view is requested,
                        // with the item's refresh value parsed as an int.
                        result = AdvertiseFactory.getInstance().getAdView(context, data.gdsType, data.gdsId, ProtocolDataUtils.parseInt(data.refresh));
                    }
                }
                if (result != null) {
                    // destroyItem and the click listener later read this tag, so every returned
                    // view carries its item.
                    result.setTag(data);
                }
                return result;
            }
            return null;
        }

        private void bindImage(ImageView view, ProtocolData.PortalItem_Style1 data) {
            // Items marked can-not-change are shown unscaled, with a left padding of 30 converted
            // through Utils.applyDimension and rounded to the nearest pixel by the added 0.5.
            // Other items stretch to fill the page.
            int padding = 0;
            if (ProtocolDataUtils.isCanNotChange(data.canNotChange)) {
                padding = (int) (Utils.applyDimension(1, 30) + 0.5);
                view.setScaleType(ImageView.ScaleType.MATRIX);
            } else {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            view.setPadding(padding, 0, 0, 0);
            // The default banner drawable is passed along with the image address.
            pullover.pullForImageView(data.img, R.drawable.default_store_banner, view);
        }


        public int getRealCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * The item shown at a looping position: 3 items put position 7 on item 1.
         */
        public int getRealIndex(int position) {
            int count = getRealCount();
            // With no items, the position passes through unchanged.
            return count > 0 ? position % count : position;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void onItemsSet(ArrayList<ProtocolData.PortalItem_BaseStyle> items) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Reports taps and decides whether a swipe may start. It looks up items in the form's children
     * by the touched pager position.
     */
    private class BannerTouchListener implements PagerView.OnSingleTouchListener {
        Context context;

        public BannerTouchListener(Context context) {
            this.context = context;
        }

        @Override
        public void onTouchStart() {
        }

        @Override
        public void onTouchEnd() {
        }

        @Override
        public void onSingleTouch(int position, MotionEvent ev) {
            // Taps are ignored when there is no listener or no items, which also keeps the modulo
            // below from dividing by zero.
            if (formChild.styleListener == null || formChild.children == null || formChild.children.isEmpty()) {
                return;
            }

            if (this.context instanceof BookStoreActivity) {
                if (BookStoreActivity.sSelectedIndex == 0) {
                    //上统计
                    StatisticsHelper.onEvent(this.context, "30012", "书城_首页_顶部广告");
                } else if (BookStoreActivity.sSelectedIndex == 4) {
                    //上统计
                    StatisticsHelper.onEvent(this.context, "30013", "书城_免费_顶部广告");
                }
            }

            // The touched position is a looping position, so it is reduced modulo the number of
            // children. For example, with 4 children, position 10 opens child 2.
            ProtocolData.PortalItem_BaseStyle baseData = (ProtocolData.PortalItem_BaseStyle) formChild.children
                    .get(position % formChild.children.size());
            if (baseData == null || !(baseData instanceof ProtocolData.PortalItem_Style1)) {
                return;
            }
            // This extra statistic is sent for every tap on a Style1 item, whatever screen hosts
            // the pager.
            StatisticsHelper.onEvent(ApplicationInit.appContext, "80008", "书籍详情_广告");

            ProtocolData.PortalItem_Style1 data = (ProtocolData.PortalItem_Style1) baseData;
            // Unlike BannerItemClickListener, this path passes no view to the style listener.
            formChild.styleListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, ProtocolDataUtils.getHref(data), null, null);
        }

        @Override
        public boolean canSlide(int position, MotionEvent ev) {
            ProtocolData.PortalItem_BaseStyle baseData = (ProtocolData.PortalItem_BaseStyle) formChild.children
                    .get(position % formChild.children.size());
            if (baseData == null || !(baseData instanceof ProtocolData.PortalItem_Style1)) {
                return true;
            }

            return TextUtils.isEmpty(((ProtocolData.PortalItem_Style1) baseData).gdsId);// 如果是本地广告也可以滑动
        }

        @Override
        public void onTouchEvent(MotionEvent ev) {
        }
    }
}
