/*
 * Binds a top bar of tabs built from the captions of a StyleHelperItem's forms, plus an optional
 * action icon and a layout that depends on alignment. updateView skips a repeat bind of panelData,
 * the last bound item, and inflateHolder clears it so a new holder is always filled. Tab arrays
 * come from loadTabs, which caches them per StyleData hash under soft references. The tab group is
 * tagged with the item, so the shared TabChangeListener can store a new selectedIndex and call the
 * item's refreshCallback.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.StyleHelperItem;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.IconView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class TopBarTabCreator extends LayoutItemCreator {

    public static class TopBarTabHolder implements ItemHolder {
        public View rootView;
        public IconView iconView;

        public AbstractTabGroup tabGroup;

        public View spaceView;

        public View dividerView;
    }

    private StyleHelperItem panelData;
    private AbstractTabGroup.OnTabChangeListener tabChangeListener = new TabChangeListener(this);

    /**
     * Soft references let the tab arrays be reclaimed when memory is short, and loadTabs then
     * rebuilds them; 20 is only the initial capacity.
     */
    private SparseArray<SoftReference<AbstractTabGroup.TabItem[]>> tabCache = new SparseArray<SoftReference<AbstractTabGroup.TabItem[]>>(20);

    public TopBarTabCreator() {
        super(R.layout.style_panel_top_bar_tab);
    }

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return inflateHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder h, StyleItem item, IDrawablePullover p, Context context) {
        updateView((TopBarTabHolder) h, (StyleHelperItem) item, p, context);
    }

    protected TopBarTabHolder inflateHolder(Context context, View convertView) {
        TopBarTabHolder holder = new TopBarTabHolder();
        // The view with id tabGroup must be an AbstractTabGroup.
        holder.tabGroup = (AbstractTabGroup) convertView.findViewById(R.id.tabGroup);
        holder.tabGroup.setMinimumHeight(Utils.dpToPxSimple(45));
        holder.iconView = (IconView) convertView.findViewById(R.id.top_label_right);
        holder.iconView.setIconHorizontalAlign(false);
        int iconSize = Utils.dpToPxSimple(13);
        holder.iconView.setIconShape(iconSize, iconSize);
        holder.iconView.setLabelColor(context.getResources().getColorStateList(R.color.uniform_red_gray_selector));
        holder.iconView.setLabelTextSize(13);
        holder.iconView.setIconShape(iconSize, iconSize);
        holder.iconView.setIconHorizontalAlign(false);

        holder.spaceView = convertView.findViewById(R.id.space);

        holder.dividerView = convertView.findViewById(R.id.dividerLine);

        holder.rootView = convertView;

        // paddingPx is set on the creator here and read by updateView for the non-centred padding;
        // until a holder is inflated it is 0.
        paddingPx = Utils.dpToPxSimple(15);

        panelData = null;
        return holder;
    }

    protected void updateView(TopBarTabHolder holder, final StyleHelperItem item, IDrawablePullover p, Context context) {
        if (panelData == item) {
            return;
        }

        panelData = item;

        AbstractTabGroup.TabItem[] tabs = loadTabs(context, panelData.styleData);
        holder.tabGroup.setTabs(tabs);
        holder.tabGroup.setTabTextSize(16);
        holder.tabGroup.setTabGravity(Gravity.CENTER);
        holder.tabGroup.setTabTitleColorStateListResource(R.color.book_shop_title_text_selector);

        boolean isMultiTab = tabs != null && tabs.length > 1;
        // The selected tab gets a background only when there is more than one tab; a single tab or
        // no tabs get resource 0.
        holder.tabGroup.setTabBackgroundResource(isMultiTab ? R.drawable.bg_text_selector : 0);//有多个tab时，当前tab显示背景
        holder.tabGroup.setOnTabChangeListener(tabChangeListener);
        // Restores the item's saved selection; selectedIndex also picks the form used below for
        // the icon and the alignment.
        holder.tabGroup.setSelectedTabIndex(panelData.styleData.selectedIndex, true);
        holder.tabGroup.setTabParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // TabChangeListener reads this tag to update selectedIndex and trigger the refresh.
        holder.tabGroup.setTag(panelData);

        ProtocolData.PortalForm form = panelData.styleData.getForm(panelData.styleData.selectedIndex);
        boolean isShowIcon = !TextUtils.isEmpty(form.tabButtonCaption);
        boolean isShowNewIcon = !TextUtils.isEmpty(form.newTabButtonCaption);
        holder.iconView.setVisibility(isShowIcon || isShowNewIcon ? View.VISIBLE : View.GONE);
        // The regular caption takes precedence over the new caption, and the bound action follows
        // the same choice.
        if (isShowIcon) {
            holder.iconView.setIcon(form.tabButtonCaption);
        } else if (isShowNewIcon) {
            holder.iconView.setIcon(form.newTabButtonCaption);
        }

        final View v = holder.iconView;
        final String action = isShowIcon ? form.tabButtonAction : isShowNewIcon ? form.newTabButtonAction : "";
        if (isShowIcon || isShowNewIcon) {
            FormActionHelper.bindAction(v, panelData, action);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tabGroup.getLayoutParams();

        boolean isCenter = NdDataConst.AlignType.CENTER.ordinal() == form.align;

        // Centred forms stretch the tab group with weight 1, hide the spacer, drop the horizontal
        // padding and show the divider. Other forms keep weight 0, show the spacer and use 15dp of
        // padding on both sides.
        float weight = isCenter ? 1 : 0;
        // The layout params are reassigned only when the weight changes, because setLayoutParams
        // requests a new layout.
        if (layoutParams.weight != weight) {
            layoutParams.weight = weight;
            holder.tabGroup.setLayoutParams(layoutParams);
        }

        holder.spaceView.setVisibility(isCenter ? View.GONE : View.VISIBLE);

        holder.rootView.setPadding(isCenter ? 0 : paddingPx, holder.rootView.getPaddingTop(), isCenter ? 0 : paddingPx, holder.rootView.getPaddingBottom());

        holder.dividerView.setVisibility(isCenter ? View.VISIBLE : View.GONE);
    }

    private AbstractTabGroup.TabItem[] loadTabs(Context context, StyleHelper.StyleData styleData) {
        // The key is the StyleData's hash code, so a cached array is reused for any StyleData that
        // reports the same hash.
        int key = styleData.hashCode();
        AbstractTabGroup.TabItem[] tabs = null;
        if (tabCache.get(key) != null) {
            tabs = tabCache.get(key).get();
            // A cleared soft reference falls through here, and the array is rebuilt.
            if (tabs != null) {
                return tabs;
            }
        }

        ArrayList<ProtocolData.PortalForm> tabForms = styleData.getForms();
        if (tabForms != null && !tabForms.isEmpty()) {
            final int N = tabForms.size();
            List<AbstractTabGroup.TabItem> tabItemList = new ArrayList<AbstractTabGroup.TabItem>(N);
            for (int i = 0; i < N; i++) {
                ProtocolData.PortalForm form = styleData.getForms().get(i);
                // Forms that are null or have an empty caption are skipped, so the tab count can
                // be less than the form count.
                if (form != null && !TextUtils.isEmpty(form.caption)) {
                    AbstractTabGroup.TabItem tabItem = new AbstractTabGroup.TabItem(form.caption);
                    tabItemList.add(tabItem);
                }
            }

            if (!tabItemList.isEmpty()) {
                tabs = tabItemList.toArray(new AbstractTabGroup.TabItem[tabItemList.size()]);
            }

            // When every caption is empty, tabs is null and a reference to null is stored, which
            // the next lookup treats as a miss and rebuilds. With no forms, nothing is cached and
            // null is returned.
            tabCache.put(key, new SoftReference<AbstractTabGroup.TabItem[]>(tabs));
        }

        return tabs;
    }

    int paddingPx;

}
