/*
 * Draws the caption row of a comment form: a TabGroup with one tab per comment or reward child, a
 * loading spinner, and a caption bar with an optional action button. createView builds or reuses
 * the views, and bindTabs fills them when a different FormChild is bound. When a tab has no
 * subForm yet, loadCommentForTab fetches its comments through ReadCommentCallback and
 * ReadCommentPullCallback. The result is stored in the tab's subForm, and the refresh callback
 * redraws the row. The selected tab index lives in the FormChild's portalForm, so the selection
 * survives view reuse, and getPortalForm always reads from that index.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.CaptionFormatter;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.RefreshListener;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.ReadCommentNdAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言类样式标题
 */
public class CommentCaptionCreator extends CommentActionCreator {

    public static final String TAG = "com.tormelin.zone.adapter.creator.ca";

    private static final int MAX_TABS = 15;

    /**
     * Both listeners keep a reference to this creator and are shared by every row it binds. Each
     * row's data travels in view tags, not in the listener.
     */
    private View.OnClickListener captionClickListener = new CaptionClickListener(this);
    private TabGroup.TabChangeListener tabChangeListener = new CaptionTabChangeListener(this);

    /**
     * These values are set per tab inside bindTabs. The value from the last tab processed is the
     * one applied to the whole TabGroup.
     */
    private int tabHeight;
    private int tabTextSize;

    @SuppressWarnings("deprecation")
    @Override
    public View createView(Context context, IDrawablePullover drawablePuller, FormChild item, View convertView, ViewGroup parent) {
        CaptionHolder holder = null;
        // A new row is built as a vertical stack: tabs, then a loading frame, then the inflated
        // caption layout. Only the holder stored in the tag is reused later.
        if (convertView == null) {
            LinearLayoutCompat tabContainer = new LinearLayoutCompat(context);
            convertView = tabContainer;

            tabContainer.setOrientation(LinearLayoutCompat.VERTICAL);
            tabContainer.setGravity(Gravity.CENTER_VERTICAL);

            // 评论、打赏
            TabGroup tabGroup = new TabGroup(context);
            int padding = Utils.dpToPxInt(8.0F);
            tabGroup.setTabPadding(padding, ViewGroup.LayoutParams.MATCH_PARENT, padding, ViewGroup.LayoutParams.MATCH_PARENT);
            tabContainer.addView(tabGroup);

            // 加载中
            FrameLayout loadingLayout = new FrameLayout(context);

            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.tag_scroll_loading));
            progressBar.setBackgroundResource(R.drawable.ipay_tag_loading_bg);
            final int loadingWh = (int) context.getResources().getDimension(R.dimen.loading_wh);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(loadingWh, loadingWh);
            layoutParams.gravity = Gravity.CENTER;
            loadingLayout.addView(progressBar, layoutParams);

            // The loading frame stays at least 20 dp taller than the spinner, so it keeps a
            // visible height while shown.
            loadingLayout.setMinimumHeight(loadingWh + Utils.dpToPxSimple(20.0F));
            tabContainer.addView(loadingLayout);

            View captionLayout = View.inflate(context, R.layout.layout_comment_caption, null);
            tabContainer.addView(captionLayout);

            holder = new CaptionHolder();

            holder.captionLayout = captionLayout;
            holder.captionView = (TextView) captionLayout.findViewById(R.id.caption);
            holder.subCaptionView = (TextView) captionLayout.findViewById(R.id.subCaption);
            holder.tabButtonView = (TextView) captionLayout.findViewById(R.id.tabBtnCaption);
            holder.tabButtonTextColors = holder.tabButtonView.getTextColors();
            holder.tabGroup = tabGroup;
            holder.loadingLayout = loadingLayout;
            // The caption and spinner start hidden. updateCaption and startReadComment show them
            // once there is a form or a load running.
            holder.captionLayout.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (CaptionHolder) convertView.getTag();
        }

        bindTabs(holder, item, drawablePuller, context);

        return convertView;
    }

    protected void bindTabs(CaptionHolder holder, FormChild item, IDrawablePullover drawablePuller, final Context context) {
        // Nothing is rebuilt when the same FormChild is bound again, including the caption. A new
        // FormChild instance is needed to redraw after data changes.
        if (this.item != item) {
            this.item = item;

            context.getResources().getDimension(R.dimen.syt_top_bar_height);

            final int itemSize = this.item.children.size();
            List<TabGroup.TabItem> tabItems = new ArrayList<TabGroup.TabItem>();
            // Only the first six children are considered. Non-Style7 children, other mock types
            // and empty captions add no tab.
            for (int i = 0; i < itemSize && i < 6; i++) {
                ProtocolData.PortalItem_BaseStyle child = (ProtocolData.PortalItem_BaseStyle) this.item.children.get(i);
                if (child != null && child instanceof ProtocolData.PortalItem_Style7) {
                    final ProtocolData.PortalItem_Style7 tab = (ProtocolData.PortalItem_Style7) child;

                    final int mockType = tab.mockType;
                    if (mockType == NdDataConst.MockType.TAB_ASSORT.value ||
                            mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value
                            ) {// 留言、打赏

                        if (!TextUtils.isEmpty(tab.caption)) {
                            if (tab != null && !TextUtils.isEmpty(tab.caption)) {
                                String[] strCaptions = TextUtils.split(tab.caption, "\r");
                                // A caption like "Comments\r12" splits into a name and a
                                // digit-only count. It is shown as two lines in a taller tab. Any
                                // other caption stays on one line.
                                if (strCaptions != null && strCaptions.length == 2 && !TextUtils.isEmpty(strCaptions[1]) && TextUtils.isDigitsOnly(strCaptions[1])) {
                                    // 标题为 名称\r数量 时分两行显示
                                    tabHeight = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height_2);
                                    // The text size fits two lines into the tab height minus 14 dp
                                    // of padding top and bottom, converted to sp. For example, a
                                    // 150 px tab with 42 px padding each side at scaledDensity 3
                                    // gives (150 - 84) / 6 = 11.
                                    tabTextSize = (int)((tabHeight - Utils.dpToPxInt(14.0F) * 2) / (context.getResources().getDisplayMetrics().scaledDensity * 2));
                                    CharSequence sequence = tab.caption.replace("\r", "\n");
                                    // A count of "0" is shown as plain text, without
                                    // CaptionFormatter styling.
                                    if (!strCaptions[1].equals("0")) {
                                        sequence = CaptionFormatter.format(context, sequence);
                                    }
                                    tabItems.add(new TabGroup.TabItem(sequence));
                                } else  {
                                    tabHeight = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height);
                                    // Single-line tabs use the normal bar height and a fixed size
                                    // of 15.
                                    tabTextSize = 15;
                                    tabItems.add(new TabGroup.TabItem(tab.caption));
                                }
                            }
                        }
                    }
                }
            }

            TabGroup tabGroup = holder.tabGroup;

            // With no usable tabs the TabGroup keeps its previous tabs, listener and tags. Only
            // the caption is updated.
            if (!tabItems.isEmpty()) {
                // The array is sized by the number of children rather than the number of tabs, so
                // it can be longer than the list.
                TabGroup.TabItem[] arrTabItems = tabItems.toArray(new TabGroup.TabItem[itemSize]);
                tabGroup.setTabs(arrTabItems);
                tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
                tabGroup.setTabTextSize(tabTextSize);
                tabGroup.setTabTextStyle(TabGroup.TextStyle.NORMAL);
                tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
                tabGroup.setTabBackgroundResource(R.drawable.title_selector);
                tabGroup.setTabParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                tabGroup.setOnTabChangeListener(tabChangeListener);

                // 恢复上一次status
                tabGroup.setTag(R.id.style_form_data, this.item);
                tabGroup.setTag(R.id.style_view_holder, holder);

                // The saved index is restored without going through the listener. Its comments are
                // then loaded directly.
                int index = this.item.portalForm.index;
                tabGroup.setSelectedTabIndex(index, false, false);
                loadCommentForTab(this.item,index, holder);

            }

            updateCaption(context, holder, this.item);

        }
    }

    /**
     * Shows the caption bar only when the selected tab already has a subForm. Otherwise the whole
     * bar is hidden while comments load.
     */
    private void updateCaption(Context context, CaptionHolder holder, FormChild item) {
        ProtocolData.PortalForm form = getPortalForm(item);

        boolean visible = (form != null);
        holder.captionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            holder.captionView.setText(form.caption);

            visible = !TextUtils.isEmpty(form.subCaption);
            holder.subCaptionView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                holder.subCaptionView.setText(form.subCaption);
            }


            int commentType = form.commentType;
            // Type 3 always shows the button with the caption_note text, even without a
            // tabButtonCaption.
            visible = !TextUtils.isEmpty(form.tabButtonCaption) || 3 == commentType;
            holder.tabButtonView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                holder.tabButtonView.setText(3 == commentType ? context.getText(R.string.caption_note) : form.tabButtonCaption);

                holder.tabButtonView.setBackgroundResource((3 == commentType) ? R.drawable.caption_yuepiao_bg : R.drawable.btn_caption_selector);
                // Because rows are reused, the original button colours are restored for every type
                // except 3, which sets its own grey colours below.
                if (3 != commentType) {
                    holder.tabButtonView.setTextColor(holder.tabButtonTextColors);
                }

                Drawable drawable = null;
                if (1 == commentType) {
                    drawable = context.getResources().getDrawable(R.drawable.caption_comment);
                } else if (2 == commentType) {
                    drawable = context.getResources().getDrawable(R.drawable.caption_reward);
                } else if (3 == commentType) {
                    holder.tabButtonView.setTextColor(context.getResources().getColorStateList(R.color.uniform_light_gray));
                } else if (4 == commentType) {
                    drawable = context.getResources().getDrawable(R.drawable.caption_gift);
                } else if (5 == commentType) {
                    drawable = context.getResources().getDrawable(R.drawable.caption_cuigeng);
                } else if (6 == commentType) {
                    drawable = context.getResources().getDrawable(R.drawable.caption_gift);
                }
                // Types 3 and types other than 1, 2, 4, 5 and 6 get no icon. Any icon left from a
                // previous bind is cleared here.
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    holder.tabButtonView.setCompoundDrawables(
                            drawable,
                            null, null, null);
                    holder.tabButtonView.setCompoundDrawablePadding(Utils.dpToPxInt(1.0F));
                } else {
                    holder.tabButtonView.setCompoundDrawables(null, null, null, null);
                }

                // Only these types make the button clickable. The FormChild tag lets
                // CaptionClickListener find the form on tap.
                if (1 == commentType || 2 == commentType || 4 == commentType || 5 == commentType || 6 == commentType) {
                    holder.tabButtonView.setOnClickListener(captionClickListener);
                    holder.tabButtonView.setTag(item);
                } else {
                    holder.tabButtonView.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Returns the subForm of the tab at the saved index, or null before its comments have loaded.
     * The item at that index must be a PortalItem_Style7.
     */
    public ProtocolData.PortalForm getPortalForm(FormChild item) {
        int index = item.portalForm.index;
        ProtocolData.PortalItem_Style7 tab = (ProtocolData.PortalItem_Style7) item.portalForm.dataItemList.get(index);
        if (tab != null) {
            return tab.subForm;
        }
        return null;
    }

    /**
     * A request starts only when the tab has no subForm yet and its href parses to a "readcomment"
     * action. A loaded tab, or any other action, returns without work.
     */
    void loadCommentForTab(final FormChild item, final int index, final CaptionHolder holder) {
        ProtocolData.PortalItem_Style7 tab = (ProtocolData.PortalItem_Style7) item.portalForm.dataItemList.get(index);
        if (tab.subForm == null) {
            NdAction.ActionParams action = NdAction.ActionParams.parse(tab.href);
            if (action == null) {
                return;
            }

            String actionName = action.getAction();
            if (!("readcomment".equals(actionName))) {
                return;
            }
        } else {
            return;
        }

        startReadComment(holder, item.pullover, tab, index, item.refreshCallback);
    }

    /**
     * Shows the spinner and then starts the read. ReadCommentPullCallback hides the spinner again
     * on both success and error.
     */
    private void startReadComment(CaptionHolder holder, DataPullover pullover, final ProtocolData.PortalItem_Style7 style, final int index, RefreshListener refreshListener) {
        holder.loadingLayout.setVisibility(View.VISIBLE);

        // LoadingDelayRunnable is posted 50 ms after the spinner is shown.
        holder.loadingLayout.postDelayed(new LoadingDelayRunnable(this), 50L);

        // The callback carries the tab index, so a reply meant for another tab can be ignored.
        ReadCommentNdAction.OnByteReadingListener callback = new ReadCommentCallback(this, pullover, index, holder, style, refreshListener);

        NdActionExecutor.executeReadComment(style.href, callback);
    }

    /**
     * Caches the views of one caption row, together with the tab button's original text colours so
     * they can be restored after type 3 changes them.
     */
    public class CaptionHolder implements ItemHolder {

        public View captionLayout;
        public TextView captionView;
        public TextView tabButtonView;
        public ColorStateList tabButtonTextColors;
        public TextView subCaptionView;

        // 评论、打赏
        public TabGroup tabGroup;

        // 加载中
        public View loadingLayout;
    }
}
