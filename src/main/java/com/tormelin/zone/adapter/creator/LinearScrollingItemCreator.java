/*
 * Renders a FormChild's Style13 children as one row: an icon taken from the first entry, then a
 * strip of single-line HTML texts that scrolls one entry at a time in animateType's direction.
 * createView builds a LinearScrollingFormView and a FormHolder. bindItem lays the row out again
 * only when the item changed, then starts the timer. ScrollOffsets picks each step's start and
 * distance, and computeScroll plays the Scroller into the content layout and queues the next step
 * when one ends. A copy of the first entry follows the last so the loop can jump back unseen.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst.AnimateType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style13;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.view.IconView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class LinearScrollingItemCreator extends BaseItemCreator<FormChild> {

    static final String TAG = "com.tormelin.zone.adapter.creator.LinearScrollingItemCreator";

    /**
     * bindItem sets this before layoutItem runs, because layoutItem hands this field, not its
     * parameter, to FormActionHelper.bindClick for each entry that has a rightHref.
     */
    private FormChild item;

    /**
     * The comparison is by reference: binding the same FormChild again keeps its laid-out views,
     * but startAutoScroll still runs on every bind and restarts the step timer.
     */
    protected void bindItem(FormHolder holder, FormChild e,
                            IDrawablePullover puller, Context context) {

        if (holder.item != e) {
            holder.item = e;
            this.item = e;
            this.layoutItem(e, context, holder, puller);
        }
        holder.formView.startAutoScroll();
    }

    @Override
    public View createView(Context context, IDrawablePullover puller, FormChild e, View view,
                           ViewGroup parent) {

        FormHolder holder = null;

        // A recycled view counts only if its tag is an ItemHolder; the cast then assumes it is
        // this creator's FormHolder.
        if (view == null || !(view.getTag() instanceof ItemHolder)) {

            LinearScrollingFormView formView = new LinearScrollingFormView(context);
            view = formView;

            formView.setGravity(android.view.Gravity.CENTER_VERTICAL);

            holder = new FormHolder();
            holder.formView = formView;

            view.setTag(holder);
        } else {
            holder = (FormHolder) view.getTag();
        }

        bindItem(holder, e, puller, context);

        return view;

    }

    /**
     * 布局整个item，包括图标区和文字区
     */
    public View layoutItem(FormChild e, Context context, FormHolder holder, IDrawablePullover puller) {

        // Rebuilds the row in place: the icon view is made once per form view, while the content
        // layout is detached and emptied, then refilled and reattached only when e has children.
        LinearScrollingFormView view = holder.formView;

        LinearLayout layout;

        view.setOrientation(LinearLayout.HORIZONTAL);

        if (view.iconView == null) {
            //构造图标区域
            view.iconView = new IconView(context);
            // Only the icon carries the left padding; the right padding is set on the row later,
            // and only for horizontal scrolling.
            view.iconView.setPadding(view.paddingLeft, 0, 0, 0);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            view.addView(view.iconView, iconLayoutParams);

            view.iconView.setOnTouchListener(new ConsumeTouchListener(this));
        }

        //构造文字区域
        layout = holder.formView.contentLayout;

        if (layout == null) {
            layout = new LinearLayout(context);

            view.contentLayout = layout;
        } else {
            // Removing it first keeps a rebind from adding the content layout twice; when e has no
            // children it stays detached and the row shows only the icon.
            view.removeView(layout);
            layout.removeAllViews();
        }


        if (e != null && e.children != null && !e.children.isEmpty()) {
            // The raw cast needs children to be an ArrayList at runtime, or it throws
            // ClassCastException.
            view.styles = (ArrayList) e.children;
            view.itemCount = view.styles.size();
            // One slot more than the entries, for the trailing copy of entry 0 built on the last
            // loop pass.
            view.itemWidths = new int[view.itemCount + 1];
            view.contentWidth = 0;
            view.contentLength = 0;

            View childView;
            for (int i = 0; i <= view.itemCount; i++) {

                // On the extra pass i equals itemCount and index wraps to 0, so with 3 entries the
                // strip holds entries 0, 1, 2, 0; scrolling onto that copy and then jumping to
                // offset 0 looks unchanged.
                int index = i == view.itemCount ? 0 : i;
                PortalItem_BaseStyle style = view.styles.get(index);

                // Entries that are not Style13 add no view and leave their itemWidths slot at 0.
                if (style != null && style instanceof PortalItem_Style13) {
                    PortalItem_Style13 style13 = (PortalItem_Style13) style;

                    // Every "<>" pair is removed from the text before createTextView parses it
                    // with Html.fromHtml.
                    if (!TextUtils.isEmpty(style13.left))
                        style13.left = style13.left.replace("<>", "");

                    // Timers, direction and icon come from entry 0 alone; if entry 0 is not
                    // Style13 these fields keep whatever values they held before, and the
                    // direction check below uses them.
                    if (i == 0) {
                        view.animateTimer = style13.animateTimer;
                        view.animateOneScreenTimer = style13.animateOneScreenTimer;
                        view.animateType = style13.animateType;

                        loadIcon(view.styles, view.iconView, puller, 0);
                    }

                    childView = createTextView(context, view, index, style13);

                    if (childView != null) {
                        int padding = Utils.dpToPxSimple(2.0F);
                        childView.setPadding(childView.getLeft() + padding, childView.getTop(), childView.getRight(), childView.getBottom());

                        if (!TextUtils.isEmpty(style13.rightHref)) {
                            FormActionHelper.bindClick(childView, this.item, style13, style13.rightHref);
                        }

                        // Left and right scrolling lay entries side by side with measured widths;
                        // top, bottom and any other value stack them at itemHeight each.
                        if (view.animateType == AnimateType.TO_LEFT.value || view.animateType == AnimateType.TO_RIGHT.value) {
                            TextView textView = (TextView) childView;
                            if (textView != null) {
                                textView.setGravity(android.view.Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                textView.setSingleLine(false);
                                textView.setLines(1);

                                // 计算文字长度

                                TextPaint paint = textView.getPaint();
                                CharSequence text = textView.getText();
                                int textWidth = (int) paint.measureText(text, 0, text.length());
                                // Each slot is at least one screen wide plus the spacing: with
                                // screenWidth 1080 and itemSpacing 360, a 500 px text gets 1440
                                // and a 1500 px text gets 1860.
                                view.itemWidths[i] = Math.max(textWidth, view.screenWidth) + view.itemSpacing;

                                // contentWidth ends as the sum of all slots, the copy included,
                                // and becomes the strip's width.
                                view.contentWidth += view.itemWidths[i];

                                textView.getLayoutParams().width = view.itemWidths[i];
                            }

                            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(view.itemWidths[i], view.itemHeight);
                            layout.addView(childView, itemLayoutParams);
                        } else {
                            //拼接出整个item的高度
                            view.contentLength += view.itemHeight;

                            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, view.itemHeight);
                            layout.addView(childView, itemLayoutParams);
                        }

                    }
                }
            }
            // Horizontal strips get the fixed width contentWidth, which can be many screens wide;
            // the offsets that ScrollOffsets computes are measured along this width.
            if (view.animateType == AnimateType.TO_LEFT.value || view.animateType == AnimateType.TO_RIGHT.value) {
                view.setPadding(0, 0, view.paddingRight, 0);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.contentWidth, view.itemHeight);
                view.addView(layout, lp);
            } else {
                // Vertical strips are contentLength tall, one itemHeight per added entry; for
                // example, 3 entries plus the copy at 48 px give 192.
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        view.contentLength);
                lp.weight = 1;
                view.addView(layout, lp);
            }
        }

        return view;
    }

    /**
     * Builds one single-line entry at 13 sp; text is set only when left is non-empty, so an empty
     * entry still takes its slot.
     */
    private View createTextView(Context context, LinearScrollingFormView formView, int position, ProtocolData.PortalItem_Style13 style13) {
        View textView = null;
        if (style13 != null) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL);

            TextView textView1 = new TextView(context);
            textView1.setLayoutParams(frameLayoutParams);

            if (!TextUtils.isEmpty(style13.left)) {
                textView1.setText(Html.fromHtml(style13.left.trim()));
            }

            // 文字区
            textView1.setGravity(Gravity.CENTER_VERTICAL);
            textView1.setTextColor(context.getResources().getColorStateList(R.color.uniform_black_red_selector));
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            textView1.setSingleLine(true);

            textView = textView1;
            textView.setOnTouchListener(new FormTouchListener(this, formView));
        }

        return textView;
    }

    /**
     * Does nothing for an index outside the list, a null list or an entry that is not Style13;
     * layoutItem calls it with index 0 only.
     */
    public void loadIcon(ArrayList<ProtocolData.PortalItem_BaseStyle> itemList, IconView iconView, IDrawablePullover puller, int index) {
        if (index < 0 || itemList == null || itemList.size() <= index) {
            return;
        }
        ProtocolData.PortalItem_BaseStyle item = itemList.get(index);

        if (item != null && item instanceof PortalItem_Style13) {
            ProtocolData.PortalItem_Style13 style13 = (PortalItem_Style13) item;

            applyIcon(iconView, style13.leftIcon, puller);
        }
    }

    private void applyIcon(IconView iconView, String iconUrl, IDrawablePullover puller) {
        // Without an icon view or a puller, the icon view is left as it was.
        if (iconView == null || puller == null) {
            return;
        }
        iconView.setDrawablePullover(puller);
        // The icon is a 20 dp square.
        int iconSize = Utils.dpToPxSimple(20.0F);
        iconView.setIconShape(iconSize, iconSize);
        iconView.setIcon(iconUrl);
    }

    /**
     * Holds the row's views and every number the scroll steps read: per-entry sizes, strip size,
     * timings in seconds and the direction. layoutItem fills them and ScrollHandler reads them.
     */
    public class LinearScrollingFormView extends LinearLayout {

        /**
         * 内容滚动层
         */
        public LinearLayout contentLayout;
        public IconView iconView;
        /**
         * Created in the constructor; startAutoScroll and computeScroll post message 100 to it.
         */
        ScrollHandler handler = null;
        /**
         * The linear interpolator moves each step at constant speed.
         */
        public Scroller scroller;
        /**
         * Strip height, used by the vertical directions.
         */
        public int contentLength;

        /**
         * Strip width, used by the horizontal directions.
         */
        public int contentWidth;
        /**
         * Slot widths in pixels, indexed like the strip's children with the trailing copy last;
         * null until layoutItem sees an item with children.
         */
        public int[] itemWidths;
        public int itemHeight; //每项的高度
        public int itemSpacing; //文本项之间的间隔
        public int paddingLeft;
        public int paddingRight;

        public int screenWidth;
        public int animateOneScreenTimer; //文本项一屏滚动时间
        public int itemCount; //需要滚动的item数量
        public int unusedCount;
        public int animateType; //动画方向
        /**
         * Pause in seconds between steps.
         */
        public int animateTimer;
        public ArrayList<PortalItem_BaseStyle> styles;

        public LinearScrollingFormView(Context context) {
            super(context);
            scroller = new Scroller(getContext(), new LinearInterpolator());
            itemHeight = (int) getResources().getDimension(R.dimen.syt_item_height);
            screenWidth = CoverDrawable.getInstance().screenWidth;
            // A third of the screen, for example 360 px on a 1080 px screen, added after each
            // horizontal entry.
            itemSpacing = screenWidth / 3;
            paddingLeft = (int) getResources().getDimension(R.dimen.syt_padding_left);
            paddingRight = (int) getResources().getDimension(R.dimen.syt_padding_right);
            // Messages run on the main looper, the thread that may touch these views.
            handler = new ScrollHandler(Looper.getMainLooper(), this);

            setBackgroundResource(R.drawable.bg_style_item_selector);
        }

        public void startAutoScroll() {
            // Restores the handler's link to this view when its soft reference has been cleared.
            if (handler != null && handler.getFormView() == null) {
                handler.setFormView(this);
            }
            // One entry or none never scrolls. animateTimer is in seconds: a value of 3 queues the
            // first step 3000 ms later.
            if (itemCount > 1 && handler != null) {
                // Dropping any queued step first keeps repeated binds from running two loops at
                // once.
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100,
                        animateTimer * 1000);
            }

        }

        @Override
        public void computeScroll() {
            super.computeScroll();

            // computeScrollOffset returns true for each frame of a step, including the frame on
            // which it reaches the end and becomes finished, so the finished check below fires
            // once per step.
            if (scroller != null && scroller.computeScrollOffset()) {
                if (contentLayout != null) {
                    int currX = scroller.getCurrX();
                    int currY = scroller.getCurrY();
                    // Offsets are kept negated: a scroller x of -1440 scrolls the strip to 1440,
                    // moving its content left.
                    contentLayout.scrollTo(-currX, -currY);

                    // Asking for another draw keeps computeScroll called until the step ends.
                    postInvalidate();
                }
                // Each finished step queues the next one after animateTimer seconds, so steps keep
                // following each other with that pause between them.
                if (scroller.isFinished()) {
                    if (handler != null) {
                        handler.removeMessages(100);
                        handler.sendEmptyMessageDelayed(100,
                                animateTimer * 1000);
                    }
                }

            }

        }

        /**
         * Runs one scroll step per message 100, with scrollIndex recording which step comes next;
         * it reaches its view only through a SoftReference.
         */
        final class ScrollHandler extends Handler {

            /**
             * Step cursor from 0 to itemCount; a value of 0 or itemCount makes the next step start
             * over from the first entry.
             */
            private int scrollIndex;

            private SoftReference<LinearScrollingFormView> formViewRef;

            public ScrollHandler(Looper mainLooper, LinearScrollingFormView view) {
                super(mainLooper);
                formViewRef = new SoftReference<>(view);
            }

            public LinearScrollingFormView getFormView() {
                return formViewRef.get();
            }

            public void setFormView(LinearScrollingFormView view) {
                formViewRef = new SoftReference<>(view);
            }

            @Override
            public void handleMessage(Message msg) {
                LinearScrollingFormView formView = formViewRef.get();
                // Once the reference has been cleared, messages are dropped and no further steps
                // are queued.
                if (null == formView) {
                    return;
                }
                int startOffset = 0;
                int endOffset = 0;
                // Building ScrollOffsets advances scrollIndex as a side effect, so it must run
                // only once per message.
                ScrollOffsets o = new ScrollOffsets(formView);
                startOffset = o.startOffset;
                endOffset = o.endOffset;

                // 开始滚动
                if (msg.what != 100) {
                    return;
                }
                if (formView.scroller == null || formView.contentLayout == null)
                    return;
                // Horizontal steps jump the strip to startOffset and then move endOffset pixels,
                // since the scroller's dx is endOffset itself; each step lasts
                // animateOneScreenTimer seconds.
                if (formView.animateType == AnimateType.TO_LEFT.value || formView.animateType == AnimateType.TO_RIGHT.value) {
                    formView.contentLayout.scrollTo(-startOffset, 0);
                    formView.scroller.startScroll(startOffset, 0, endOffset, 0, formView.animateOneScreenTimer * 1000);
                } else {
                    // Vertical offsets are positions, so the distance passed is endOffset minus
                    // startOffset; an unmatched animateType leaves both at 0 and runs a
                    // zero-length step.
                    formView.contentLayout.scrollTo(0, -startOffset);
                    formView.scroller.startScroll(0, startOffset, 0,
                            endOffset - startOffset, formView.animateOneScreenTimer * 1000);
                }
                formView.postInvalidate();
            }

            /**
             * Horizontal directions use the stored slot width, or the laid-out child's width when
             * the index falls outside itemWidths; vertical directions use itemHeight for every
             * position.
             */
            public int getItemWidth(LinearScrollingFormView formView, int position) {
                int width = 0;
                if (formView.animateType == AnimateType.TO_LEFT.value || formView.animateType == AnimateType.TO_RIGHT.value) {
                    if (formView.itemWidths != null && position >= 0 && position < formView.itemWidths.length) {
                        width = formView.itemWidths[position];
                    } else if (formView.contentLayout != null && position >= 0 && formView.contentLayout.getChildCount() > position){
                        View view = formView.contentLayout.getChildAt(position);
                        width = view != null ? view.getWidth() : 0;
                    }
                } else {
                    width = formView.itemHeight;
                }
                return width;
            }

            /**
             * Adds up the slots before position; for example, widths 1440, 1860 and 1440 give 3300
             * for position 2. Returns 0 when itemWidths is null or no longer than position.
             */
            private int sumWidthBefore(LinearScrollingFormView formView, int position) {
                int width = 0;
                if (formView.itemWidths != null && formView.itemWidths.length > position) {
                    for (int i = 0; i < position; i++) {
                        width += formView.itemWidths[i];
                    }
                }
                return width;
            }

            /**
             * With widths 1440, 1860, 1440 and two entries, TO_LEFT yields the steps 0 to -1440
             * and -1440 to -3300, landing on the copy of entry 0; the next step restarts at 0,
             * which looks the same.
             */
            class ScrollOffsets {

                public int startOffset;
                public int endOffset;
                public ScrollOffsets(LinearScrollingFormView formView) {
                    if (formView.animateType == AnimateType.TO_LEFT.value) {
                        if (scrollIndex == 0 || scrollIndex == formView.itemCount) {
                            scrollIndex = 0;
                            startOffset = 0;
                            endOffset = -getItemWidth(formView,scrollIndex);
                            scrollIndex = 1;
                        } else {
                            startOffset = -sumWidthBefore(formView,scrollIndex);
                            endOffset = -getItemWidth(formView,scrollIndex);
                            scrollIndex++;
                        }
                    } else if (formView.animateType == AnimateType.TO_TOP.value) {
                        // With itemHeight h, TO_TOP goes from 0 to -h, then from -h to -2h, and so
                        // on; the last step lands on the copy, and the restart jumps back to 0.
                        if (scrollIndex == 0 || scrollIndex == formView.itemCount) {
                            scrollIndex = 0;
                            startOffset = 0;
                            endOffset = -getItemWidth(formView,scrollIndex);
                            scrollIndex = 1;
                        } else {
                            startOffset = -getItemWidth(formView,scrollIndex) * scrollIndex;
                            endOffset = -getItemWidth(formView,scrollIndex) * (scrollIndex + 1);
                            scrollIndex++;
                        }
                    } else if (formView.animateType == AnimateType.TO_RIGHT.value) {
                        // TO_RIGHT walks the same strip backwards: with the widths above it starts
                        // at -3300 (the copy) and moves +1860 to -1440, then +1440 to 0; the
                        // restart jumps back to -3300.
                        if (scrollIndex == 0 || scrollIndex == formView.itemCount) {
                            scrollIndex = 0;
                            startOffset = -sumWidthBefore(formView, formView.itemCount - scrollIndex);
                            endOffset = getItemWidth(formView, formView.itemCount - scrollIndex - 1);
                            scrollIndex = 1;
                        } else {
                            startOffset = -sumWidthBefore(formView, formView.itemCount - scrollIndex);
                            endOffset = getItemWidth(formView, formView.itemCount - scrollIndex - 1);
                            scrollIndex++;
                        }
                    } else if (formView.animateType == AnimateType.TO_BOTTOM.value) {
                        // TO_BOTTOM starts from the copy at -h times itemCount and climbs one
                        // itemHeight per step toward 0; with 2 entries that is -2h to -h, then -h
                        // to 0.
                        if (scrollIndex == 0 || scrollIndex == formView.itemCount) {
                            scrollIndex = 0;
                            startOffset = -getItemWidth(formView,scrollIndex) * formView.itemCount;
                            endOffset = -getItemWidth(formView,scrollIndex) * (formView.itemCount - 1);
                            scrollIndex = 1;
                        } else {
                            startOffset = -getItemWidth(formView,scrollIndex) * (formView.itemCount - scrollIndex);
                            endOffset = -getItemWidth(formView,scrollIndex) * (formView.itemCount - (scrollIndex + 1));
                            scrollIndex++;
                        }
                    }
                }
            }

        }
    }

    /**
     * item is the FormChild last laid out into formView, compared by reference in bindItem.
     */
    public class FormHolder implements ItemHolder {

        public LinearScrollingFormView formView;
        public FormChild item;
    }
}
