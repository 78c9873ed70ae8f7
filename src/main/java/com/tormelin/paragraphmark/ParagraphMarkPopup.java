/*
 * Shows a paragraph's comments in a popup placed above or below an anchor point, with an arrow
 * indicator pointing at it. The constructor inflates the layout, binds the views, and calls
 * bindData. bindData sizes the popup from the first comments, shows them, and starts a paged load
 * through loadComments. Replies arrive in CommentPullCallback, and the scroll listeners and the
 * footer refresh listener request further pages while the loading flag is clear. show() chooses
 * top or bottom placement from realHeight and the window height, then sets the arrows and
 * animation. The nested CommentAdapter renders each comment and sends zan toggles through its view
 * holder.
 */
package com.tormelin.paragraphmark;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.BaseListAdapter;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.List;

public class ParagraphMarkPopup extends PopupWindow {

    /**
     * The default gap in pixels between the anchor and the popup. anchorOffset starts with this
     * value.
     */
    private final int edgeMargin = Utils.dpToPxInt(15.0F);
    private int anchorOffset = edgeMargin;  //该值表示箭头距离锚点的距离.
    private int arrowOffset = Utils.dpToPxInt(5.0F);
    /**
     * maxHeight is capped at 350dp and at half the screen height minus 10dp and the anchor gap, so
     * the popup fits in either half of the screen. Field initializers run in declaration order, so
     * anchorOffset is still 15dp here. For example, at density 3 on a 1920px screen: 350dp is
     * 1050, and 960 - 30 - 45 = 885, so maxHeight is 885.
     */
    private final int maxHeight = Math.min(Utils.dpToPxInt(350.0F), Utils.getScreenSize()[1] / 2 - Utils.dpToPxInt(10.0F) - anchorOffset);
    private final int minHeight = Utils.dpToPxInt(200.0F);
    private final int commentItemHeight = Utils.dpToPxInt(100.0F);
    private final int headerHeight = Utils.dpToPxInt(50.0F);
    private final int popupWidth = Utils.dpToPxInt(345.0F);
    /**
     * The height used for placement. It starts at maxHeight, is replaced by updateHeight, and
     * grows in addComment.
     */
    private int realHeight = maxHeight;
    /**
     * The gravity chosen by the last show(). addComment compares against it to decide whether the
     * placement must flip.
     */
    private int popupGravity;

    private List<ProtocolData.PCommentEntity> commentData;
    ParagraphMarkPopup.CommentAdapter adapter;
    String bookId;
    ListView listView;
    RefreshGroup refreshGroup;
    /**
     * The 1-based page of the next comment request. bindData resets it to 1, and
     * CommentPullCallback advances it after each full page.
     */
    int pageIndex = 1;
    int pageSize = 10;
    /**
     * Set by loadComments and cleared by CommentPullCallback. The scroll listeners start no footer
     * refresh while it is true.
     */
    boolean loading;
    String chapterId, chapterName;
    /**
     * The paragraph start index, sent as PIndex and passed on by HintClickListener.
     */
    int startIndex = 0;
    Activity activity;
    private TextView topIndicator, bottomIndicator;
    private View mainLayout;
    /**
     * The last arguments passed to show(), kept so addComment can show the popup again at the same
     * spot.
     */
    private int anchorX = 0, anchorY = 0;
    /**
     * The bottom-of-list scroll listener. dismiss sets it to null, and bindData or addComment
     * create a new ScrollListener when it is null.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new InitialScrollListener(this);
    /**
     * Holds [width, height] of the host window in pixels. The width centres the arrow math in
     * layoutArrows, and the height decides placement in computeGravity.
     */
    private int[] windowSize;
    private TextView hintText;
    private View dividerView;
    /**
     * The request code passed when HintClickListener starts ParagraphMarkActivity.
     */
    public static int markRequestCode = 1192227;

    public ParagraphMarkPopup(Activity context, ProtocolData.Response_31002_Item item, String bookId, String chapterId, int startIndex, String chapterName, int[] windowSize) {
        super(context);
        // activity is assigned before bindViews because bindViews builds the adapter from it.
        this.activity = context;
        this.bookId = bookId;
        this.windowSize = windowSize;

        View contentView = LayoutInflater.from(context).inflate(R.layout.paragraph_mark_show_layout, null);
        setContentView(contentView);

        // bindViews must run before bindData, which uses the adapter and refreshGroup that
        // bindViews creates.
        bindViews(contentView);

        setFocusable(true);
        setWidth(popupWidth);
        // A background set together with setOutsideTouchable lets taps outside the popup dismiss
        // it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        bindData(item, chapterId, startIndex, chapterName);
    }


    public void setWindowSize(int[] windowSize) {
        this.windowSize = windowSize;
    }

    /**
     * With three or more comments the popup takes maxHeight. Otherwise the height is 100dp per
     * comment plus a 50dp header, with a minimum of 200dp. For example, two comments give 250dp,
     * while one comment gives 150dp, which is raised to 200dp. A null commentData leaves both
     * realHeight and the window height unchanged.
     */
    void updateHeight(ProtocolData.Response_31002_Item item) {

        if (item.commentData != null) {
            if (item.commentData.size() >= 3) {
                realHeight = maxHeight;
                setHeight(maxHeight);
            } else {
                realHeight = 0;
                for (int i = 0; i < item.commentData.size(); i++) {
                    realHeight += commentItemHeight;
                }
                realHeight = realHeight + headerHeight;
                if (minHeight > realHeight) {
                    realHeight = minHeight;
                }
                setHeight(realHeight);
            }
        }

    }

    private void bindViews(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.list_mark);
        hintText = (TextView) contentView.findViewById(R.id.text_hint);
        topIndicator = (TextView) contentView.findViewById(R.id.indicator_top);
        bottomIndicator = (TextView) contentView.findViewById(R.id.indicator_bottom);

        adapter = new ParagraphMarkPopup.CommentAdapter(activity);
        listView.setAdapter(adapter);

        refreshGroup = (RefreshGroup) contentView.findViewById(R.id.refreshGroup);
        // Mode 2 is set again by bindData on each rebind, and CommentPullCallback replaces it with
        // 0 after a short page.
        refreshGroup.setMode(2);
        refreshGroup.initRefreshViews();
        // This footer listener turns a footer refresh into a loadComments call.
        refreshGroup.setOnFooterViewRefreshListener(new ParentRefreshListener(this));

        hintText.setOnClickListener(new HintClickListener(this));
        mainLayout = contentView.findViewById(R.id.main_layout);
        dividerView = contentView.findViewById(R.id.line);
    }

    /**
     * top is used as the x coordinate the arrow points to (see layoutArrows), and bottomOffset as
     * the anchor's y in window pixels. applyTheme runs first so the indicator backgrounds are set
     * before they appear.
     */
    public void show(int top, int bottomOffset, int anchorOffset) {
        this.anchorOffset = anchorOffset;
        applyTheme();

        anchorX = top;
        anchorY = bottomOffset;
        // The placement depends on realHeight, so updateHeight (through bindData) or addComment
        // must already have set it. It also uses the anchorOffset assigned just above.
        popupGravity = computeGravity(windowSize[1], bottomOffset);

        boolean gravityTop = false;
        if ((popupGravity & Gravity.TOP) == Gravity.TOP) {
            gravityTop = true;
        }
        // In any non-portrait orientation, applyOrientation zeroes anchorOffset after the gravity
        // has been chosen. The zero then changes only the y offsets below.
        applyOrientation(gravityTop);
        updateArrowMargins(top);

        View anchorView = getAnchorView();
        // With TOP gravity, y counts from the window top, so bottomOffset plus the gap puts the
        // popup's top edge under the anchor. With BOTTOM gravity, y counts from the bottom. For
        // example, a real screen height of 2000, bottomOffset 1500 and gap 45 give y = 545, which
        // puts the popup's bottom edge at 1455, above the anchor.
        if (gravityTop) {
            setAnimationStyle(R.style.cartoon_popwin_bottom_anim);
            showAtLocation(anchorView, popupGravity, 0, bottomOffset + this.anchorOffset);
        } else {
            setAnimationStyle(R.style.cartoon_popwin_down_to_up_anim);
            // Only this branch catches exceptions from getRealScreenSize or showAtLocation, and it
            // just logs them.
            try {
                showAtLocation(anchorView, popupGravity, 0, (Utils.getRealScreenSize(activity)[1] - bottomOffset + this.anchorOffset));
            } catch (Exception e) {
                Logger.e(e);

            }
        }
    }

    /**
     * If the background is a LayerDrawable, its R.id.night layer gets alpha 0 in day mode and 255
     * otherwise. The arrow backgrounds, hint colour and divider are switched in both cases.
     */
    private void applyTheme() {
        Drawable background = mainLayout.getBackground();
        Drawable night = null;
        if (background instanceof LayerDrawable) {
            night = ((LayerDrawable) background).findDrawableByLayerId(R.id.night);
        }
        boolean isLight = ReadSettings.getInstance().isDayMode();
        if (isLight) {
            bottomIndicator.setBackgroundResource(R.drawable.indicator_bottom);
            topIndicator.setBackgroundResource(R.drawable.indicator_top);

            if (night != null) {
                night.setAlpha(0);
            }
        } else {
            bottomIndicator.setBackgroundResource(R.drawable.indicator_bottom_night);
            topIndicator.setBackgroundResource(R.drawable.indicator_top_night);

            if (night != null) {
                night.setAlpha(255);
            }

        }

        hintText.setHintTextColor(activity.getResources().getColor(isLight ? R.color.uniform_new_gray_light : R.color.voicetime_color));
        dividerView.setBackgroundResource(isLight ? R.color.book_comment_divider_color : (
                R.color.night_divider_color)
        );
    }

    /**
     * Shows the arrow on the side facing the anchor: the top arrow when the popup sits below it.
     * In any non-portrait orientation both arrows are hidden, the height becomes the full screen
     * height, and anchorOffset is zeroed. This overrides any height from updateHeight and the
     * offset passed to show.
     */
    void applyOrientation(boolean top) {
        if (top) {
            bottomIndicator.setVisibility(View.GONE);
            topIndicator.setVisibility(View.VISIBLE);
        } else {
            bottomIndicator.setVisibility(View.VISIBLE);
            topIndicator.setVisibility(View.GONE);
        }

        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            bottomIndicator.setVisibility(View.GONE);
            topIndicator.setVisibility(View.GONE);
            setHeight(Utils.getScreenSize()[1]);

            anchorOffset = 0;

        }
    }

    private void updateArrowMargins(int top) {
        layoutArrows(top, bottomIndicator, topIndicator);
    }

    /**
     * Sets each arrow's left margin so it points at x, assuming the popup is centred in the window
     * with offsetX as its left edge. Normally the arrow is centred on x. For example, window 1080,
     * popup 1035, x 500 and arrow width 40 give 500 - 22 - 20 = 458. An arrow that would pass the
     * popup's right edge is pinned arrowOffset from the right. When x is at or left of offsetX,
     * the last check overrides both cases. Views without MarginLayoutParams are left unchanged.
     */
    private void layoutArrows(int x, View... views) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int offsetX = (windowSize[0] - popupWidth) / 2;
                int realX = 0;
                if (layoutParams.width + x > offsetX + popupWidth) {
                    realX = popupWidth - layoutParams.width - arrowOffset;
                } else {
                    realX = x - offsetX - layoutParams.width / 2;
                }
                if (offsetX >= x) {
                    realX = offsetX + layoutParams.width / 2;
                }
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = realX;

            }
        }
    }

    /**
     * The content view only supplies the window for showAtLocation. The position comes entirely
     * from the gravity and the offsets.
     */
    private View getAnchorView() {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Returns BOTTOM (popup above the anchor) when y + realHeight + anchorOffset reaches maxY, and
     * TOP (popup below) otherwise. For example, maxY 2000, height 750 and gap 45 give BOTTOM for y
     * 1500 (sum 2295) and TOP for y 600 (sum 1395). Both results include CENTER_HORIZONTAL, which
     * matches the centring that layoutArrows assumes.
     */
    private int computeGravity(int maxY, int y) {
        //根据弹窗是否会超出窗口底部来决定popup的显示位置.
        Logger.e("============y=" + y + "======mRealHeight=" + realHeight + "==y + mRealHeight=" + (y + realHeight) + "============height=" + maxY);
        return y + realHeight + anchorOffset >= maxY ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    final void loadComments() {
        // needCached is captured before the request is sent, so the callback knows whether this
        // was page 1 and must replace the list rather than append.
        boolean needCached = pageIndex == 1;
        // loading is set before sending, so the scroll listeners do not trigger a second request
        // while this one is pending.
        loading = true;
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("ChapterId", chapterId);
        netWriter.append("PIndex", startIndex);
        netWriter.append("pi", pageIndex);
        netWriter.append("ps", pageSize);
        String url = netWriter.url(31003);

        DataPullover pullover = new DataPullover();
        pullover.pullData(DataPullover.Protocol.ACT, 31003, url, ProtocolData.Response_31003.class, null, null, new CommentPullCallback(this, needCached), true);
    }

    /**
     * Detaches the listener but keeps the object, so a later bindData attaches the same instance
     * again.
     */
    final void removeScrollListener() {
        detachScrollListener(false);
    }

    /**
     * With hint true, the reference is also cleared, so the next bindData or addComment creates a
     * new ScrollListener.
     */
    private void detachScrollListener(boolean hint) {
        if (scrollListener != null) {
            ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
            viewTreeObserver.removeOnScrollChangedListener(scrollListener);
            if (hint) {
                scrollListener = null;
            }
        }
    }

    @Override
    public void dismiss() {
        detachScrollListener(true);
        super.dismiss();
    }

    /**
     * Inserts a new comment at the top of the list. While fewer than three comments are listed,
     * the popup grows by one 100dp item, capped at maxHeight. If the taller popup changes the
     * gravity, a showing popup is dismissed and shown again at the saved anchor. Otherwise it is
     * resized in place with update, which only resizes. A null entity is ignored.
     */
    public void addComment(ProtocolData.PCommentEntity entity) {
        if (entity == null) {
            return;
        }
        if (adapter.getItems().size() < 3) {
            realHeight += commentItemHeight;
            realHeight = Math.min(realHeight, maxHeight);
            int gravity = computeGravity(windowSize[1], anchorY);
            if (gravity != popupGravity) {
                setHeight(realHeight);
                if (isShowing()) {
                    // dismiss clears scrollListener, so it is recreated and attached again after
                    // show.
                    dismiss();
                    show(anchorX, anchorY, anchorOffset);
                    if (scrollListener == null) {
                        scrollListener = new ScrollListener(this);
                    }
                    refreshGroup.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                }
            } else
                update(popupWidth, realHeight);
        }

        adapter.getItems().add(0, entity);
        adapter.notifyDataSetChanged();
    }

    /**
     * Prepares the popup for one paragraph. It sizes the popup from item's comments, shows them at
     * once, resets paging to page 1 and requests that page, whose reply replaces them. It then
     * attaches the scroll listener again and restores mode 2, replacing a mode 0 set after a short
     * page.
     */
    public void bindData(ProtocolData.Response_31002_Item item, String chapterId, int startIndex, String chapterName) {
        updateHeight(item);
        this.markItem = item;
        this.chapterId = chapterId;
        this.startIndex = startIndex;
        this.pageIndex = 1;
        commentData = item.commentData;
        this.chapterName = chapterName;

        adapter.setItems(commentData);
        adapter.notifyDataSetChanged();
        loadComments();
        if (this.scrollListener == null) {
            this.scrollListener = new ScrollListener(this);

        }
        refreshGroup.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        refreshGroup.setMode(2);
    }

    /**
     * The last item passed to bindData.
     */
    private ProtocolData.Response_31002_Item markItem;

    /**
     * A list adapter over comment entities. Row views are reused through a CommentViewHolder
     * stored as the view tag.
     */
    static class CommentAdapter extends BaseListAdapter<ProtocolData.PCommentEntity> {

        private Context context;

        public CommentAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParagraphMarkPopup.CommentAdapter.CommentViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.para_mark_show_item, null);
                holder = new ParagraphMarkPopup.CommentAdapter.CommentViewHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ParagraphMarkPopup.CommentAdapter.CommentViewHolder) convertView.getTag();
            }

            // Called on every bind, but the holder restyles only when the day mode setting has
            // changed since its last call.
            holder.applyTheme();

            ProtocolData.PCommentEntity item = getItem(position);
            holder.bind(item);

            // Only the last row hides its divider. setDividerVisible shows it again when a
            // recycled row is no longer last.
            holder.setDividerVisible(position == getCount() - 1);
            return convertView;
        }

        static class CommentViewHolder {
            private View itemView;
            private RoundedImageView headerView;
            private TextView timeView, nameView, zanCountView, contentView;
            private ImageView readSelfIcon, vipIcon, zanIcon;
            /**
             * The image loader used for the avatar and for the icon slots.
             */
            private IDrawablePullover imageLoader = ImageLoader.getPullover();
            /**
             * Four icon slots, filled in bindViews from the ids icon_1 to icon_4.
             */
            private ImageView iconViews[] = new ImageView[4];
            private View zanWrapper;
            private View dividerView;
            /**
             * Null until the first applyTheme call. It then holds the isDayMode value from that
             * call, so styling reruns only when the mode changes.
             */
            private Boolean isNight;
            //未响应接口.
            boolean zanRequesting = false;

            public void bindViews(View contentView) {
                this.itemView = contentView;
                headerView = (RoundedImageView) contentView.findViewById(R.id.header);
                headerView.setOval(true);
                timeView = (TextView) contentView.findViewById(R.id.time);
                nameView = (TextView) contentView.findViewById(R.id.name);
                zanCountView = (TextView) contentView.findViewById(R.id.zan);
                this.contentView = (TextView) contentView.findViewById(R.id.content);
                readSelfIcon = (ImageView) contentView.findViewById(R.id.read_self);
                vipIcon = (ImageView) contentView.findViewById(R.id.vip_icon);
                zanWrapper = contentView.findViewById(R.id.zan_wrapper);
                zanIcon = (ImageView) contentView.findViewById(R.id.zan_icon);
                // Ids are looked up by name at runtime. If the layout lacks icon_N, getIdentifier
                // returns 0 and the slot stays null.
                for (int i = 0; i < iconViews.length; i++) {
                    iconViews[i] = (ImageView) contentView.findViewById(itemView.getContext().getResources().getIdentifier("icon_" + (i + 1), "id", itemView.getContext().getPackageName()));
                }
                dividerView = contentView.findViewById(R.id.divider);

                // The shared listener reads the comment from zanWrapper's tag, which bind sets.
                zanWrapper.setOnClickListener(zanClickListener);
            }

            public void bind(ProtocolData.PCommentEntity item) {
                imageLoader.pullForImageView(item.headImgUrl, R.drawable.default_avatar, headerView);
                timeView.setText(item.dateTimeStr);
                nameView.setText(item.nick);
                this.contentView.setText(item.content_);
                // Counts of three or more characters, such as "120", show the more_comment_tip
                // string instead of the number. The trim applies only to the length check.
                if (item.upCount.trim().length() >= 3) {
                    zanCountView.setText(R.string.more_comment_tip);
                } else
                    zanCountView.setText(item.upCount);

                // The selected state marks an existing zan. ZanClickListener reads it to choose
                // between a zan and a cancel.
                zanWrapper.setSelected(item.hasUpVote == 1);
                // The tag carries the entity to ZanClickListener, and it is replaced on every bind
                // of a recycled row.
                zanWrapper.setTag(item);
                if (item.IsSecret == 1) {//私密评论：隐藏点赞，显示仅自己可见图标
                    zanWrapper.setVisibility(View.GONE);
                    readSelfIcon.setVisibility(View.VISIBLE);
                } else {
                    zanWrapper.setVisibility(View.VISIBLE);
                    readSelfIcon.setVisibility(View.GONE);
                }
                if (item.IsVip == 1) {
                    vipIcon.setVisibility(View.VISIBLE);
                } else
                    vipIcon.setVisibility(View.GONE);
                //设置icon
                for (int i = 0; i < iconViews.length; i++) {
                    // A slot shows entry i of IconList when that entry exists, is non-null and has
                    // a non-empty string. Every other slot is hidden, and entries beyond the
                    // fourth are ignored.
                    if (i < item.IconList.size()) {
                        ProtocolData.SingleStringList iconItem = item.IconList.get(i);
                        if (iconItem != null) {
                            if (!TextUtils.isEmpty(iconItem.str)) {
                                imageLoader.pullForImageView(iconItem.str, iconViews[i]);
                                iconViews[i].setVisibility(View.VISIBLE);
                            } else {
                                iconViews[i].setVisibility(View.GONE);
                            }
                        } else {
                            iconViews[i].setVisibility(View.GONE);
                        }
                    } else {
                        iconViews[i].setVisibility(View.GONE);
                    }
                }
            }

            /**
             * Initialized when the holder is constructed, before bindViews attaches it to
             * zanWrapper.
             */
            private View.OnClickListener zanClickListener = new ZanClickListener(this);

            /**
             * 请求赞接口
             *
             * @param entity 对应的item
             * @param zanFlag true： 赞。false：取消赞
             */
            public void requestZan(final ProtocolData.PCommentEntity entity, final boolean zanFlag) {
                // Only one request per holder may be pending. Taps made during it are dropped.
                if (zanRequesting) {
                    return;
                }
                zanRequesting = true;

                NetWriter netWriter = new NetWriter();
                netWriter.append("CommentId", entity.pCommentId);
                // DoType is 0 to add a zan and 1 to cancel, the inverse of zanFlag.
                netWriter.append("DoType", (!zanFlag) ? 1 : 0);
                String url = netWriter.url(31004);

                DataPullover pullover = new DataPullover();
                // ZanResponseCallback clears zanRequesting and binds this holder again with the
                // updated entity.
                pullover.pullData(DataPullover.Protocol.ACT, 31004, url, ProtocolData.BaseResponse.class, null, null, new ZanResponseCallback(this, entity, zanFlag), true);

            }

            public void applyTheme() {
                try {
                    // Restyles on the first call, or when isDayMode differs from the cached value.
                    // When isDayMode is true, the first value of each pair below is used.
                    if (isNight == null || isNight != ReadSettings.getInstance().isDayMode()) {
                        isNight = ReadSettings.getInstance().isDayMode();

                        nameView.setTextColor(isNight ? getColor(R.color.uniform_new_gray) : getColor(R.color.uniform_new_gray_light));
                        timeView.setTextColor(isNight ? getColor(R.color.uniform_new_gray_light) : getColor(R.color.voicetime_color));
                        timeView.setTextColor(isNight ? getColor(R.color.uniform_new_gray_dark) : getColor(R.color.uniform_new_gray_light));
                        zanCountView.setTextColor(isNight ? getColorStateList(R.color.para_zan_color_selector) : getColorStateList(R.color.night_para_zan_color_selector));
                        zanIcon.setImageResource(isNight ? R.drawable.para_zan_selector : R.drawable.night_para_zan_selector);
                        readSelfIcon.setImageResource(isNight ? R.drawable.para_read_self : (
                                R.drawable.para_read_self_night));
                        contentView.setTextColor(getColor(isNight ? R.color.uniform_new_gray_dark : R.color.uniform_new_gray_light));
                        dividerView.setBackgroundResource(isNight ? R.drawable.book_mark_divider : (R.drawable.night_book_mark_divider));

                    }
                } catch (Exception e) {
                    // Any failure while styling is printed and not rethrown.
                    e.printStackTrace();
                }
            }

            /**
             * last is true for the final row. Other rows get their divider back only if an earlier
             * bind hid it.
             */
            public void setDividerVisible(boolean last) {
                if (last) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    if (dividerView.getVisibility() == View.GONE) {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            public int getColor(int resId) {
                return itemView.getContext().getResources().getColor(resId);
            }

            public ColorStateList getColorStateList(int resId) {
                return itemView.getContext().getResources().getColorStateList(resId);
            }
        }
    }
}
