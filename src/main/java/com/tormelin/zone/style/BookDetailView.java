/*
 * Builds and drives the book detail screen from one inflated layout: a top navigation bar, a
 * StyleLayout content area, a comment box with a smiley panel, and a bottom menu of up to four
 * tabs plus a read button. It handles its own clicks and routes most of them to the
 * BaseStyleActivity, and it exposes setters that fill tabs, titles, tags, counts and top-bar
 * buttons. View tags carry state between calls: the send button holds the reply url, the read
 * button an optional action, each tab its bound child, and the comment tab icon which drawable it
 * shows. Construct it first, since inflation and view lookup happen there, then call
 * applyLayoutMode and bindTabs; onDestroy removes the scroll listeners and releases the content.
 */
package com.tormelin.zone.style;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bugs.KeyboardHelper;
import com.tormelin.chat.SpanEditText;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.tracker.ActionTracker;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.CompatHelper;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.LoginHelper;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.StyleListView;
import com.tormelin.zone.style.view.SuperStyleView;
import com.tormelin.common.ToastUtil;

import java.util.ArrayList;

public class BookDetailView extends BaseStyleView implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, KeyboardHelper.KeyboardListener {

    /**
     * Filled by initTabViews from the ids tab_text1 to tab_text4, in that order. bindTabs shows or
     * hides each entry by index.
     */
    public View[] tabViews;
    private ViewGroup bottomMenu;
    /**
     * Parallel to tabViews: holders[i] holds the icon, name and tip of tabViews[i]. holders[1].tip
     * is also the view whose tree observer carries listScrollListener.
     */
    private TabHolder[] holders;
    /**
     * Its tag is the url a comment is submitted to. The tag is set by setSendTag or replyTo and
     * read in onClick and ReplyLoginCallback.
     */
    Button sendButton;
    private TextView commentsCount;
    private View upvoteView;
    private TextView rewardView;
    View shareTip;
    private ImageView smileyToggle;
    SpanEditText commentEdit;
    SmileyView smileyView;
    /**
     * Both are created once, in immersive mode, by applyLayoutMode. Null means not created, and
     * onDestroy and onPause check for that before removing.
     */
    private ViewTreeObserver.OnScrollChangedListener topScrollListener, listScrollListener;
    private TextView readButton; // 浏览按钮
    KeyboardHelper bugTracker;
    /**
     * Given to the top bar's second right view when applyLayoutMode runs in immersive mode.
     */
    private View.OnClickListener clickListener = new DeviceIdUtil(this);
    StyleLayout styleLayout;
    View tab1Layout;
    NavigationBar topBar;
    private View editCommentView;
    private View zanView;
    /**
     * Cache for getSelectedTab; once set, it is not recomputed, even after bindTabs rebinds the
     * tabs.
     */
    private TabHolder selectedHolder;

    BaseStyleActivity activity;

    View rootView;

    public View getRootView() {
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // A click goes no further unless Utils.hasDebugFlags accepts this view's hash code with
        // 1000; every case below sits behind this check.
        if (!Utils.hasDebugFlags(v.hashCode(), 1000))
            return;

        switch (v.getId()) {
            case R.id.send_btn: // 评论
                // The text is trimmed only for this check, so a message of spaces alone is refused
                // even though afterTextChanged has shown the button. The untrimmed text is what
                // gets submitted.
                if (StringUtil.isEmpty(commentEdit.getText().toString().trim())) {
                    ToastUtil.show(R.string.reply_comment_content_empty,
                            Gravity.CENTER, 0);
                    return;
                }

                if (!LoginHelper.isLoggedIn()) { // 登陆.点赞在外部执行,评论需要本类执行
                    // ReplyLoginCallback repeats the submit below once login succeeds, reading the
                    // same tag and text at that time.
                    LoginHelper.login(activity, new ReplyLoginCallback(this));
                } else {
                    activity.submitComment((String) sendButton.getTag(),
                            commentEdit.getText().toString());
                }
                break;
            case R.id.upvote: // 点赞
                activity.onUpvoteClick(upvoteView);
                break;
            case R.id.tab_text2:
                // hideNewCountOfTab works on getSelectedTab, the comment-type tab, which is not
                // necessarily the view clicked. Afterwards the case falls through to the shared
                // tab handling.
                hideNewCountOfTab();
                // 继续按普通标签处理
            case R.id.tab_text1:
            case R.id.tab_text3:
            case R.id.tab_text4: {
                // The tag is the child stored by TabHolder.bindChild; a tab that was never bound
                // carries no tag and passes null on.
                ProtocolData.PortalItem_Style19_Child child = (ProtocolData.PortalItem_Style19_Child) v.getTag();
                activity.onItemAction(child);
                break;
            }
            case R.id.btn_read: // 按钮浏览
                ActionTracker.trackReadClick();
                // A page with its own button action (setButtonAction) runs it instead.
                if (readButton.getTag() instanceof String) {
                    activity.executeNdAction((String) readButton.getTag());
                } else {
                    activity.onStyle19ActionClick();
                }
                break;
            case R.id.back:
                activity.onCloseClick();
                break;
            case R.id.right_view:
                activity.onLoginClick();
                break;
            case R.id.chat_img_type_selected:
                // Toggle. With the panel showing, the icon switches back, the box is refocused and
                // the keyboard comes up. Otherwise the keyboard is hidden and ShowSmileyRunnable
                // is posted 100 ms later.
                if (smileyView.isShow()) {
                    smileyToggle
                            .setImageResource(R.drawable.smiley_tip_normal);
                    commentEdit.requestFocus();
                    Utils.showSoftInput(commentEdit);
                    smileyView.setShow(false);
                } else {
                    smileyToggle.setImageResource(R.drawable.smiley_key_normal);
                    Utils.hideKeyboard(commentEdit);
                    commentEdit.postDelayed(new ShowSmileyRunnable(this), 100);
                }
                break;
            case R.id.editComment: // 评论跳转
                activity.onCommentClick();
                break;
            case R.id.sendreward: // 奖励按钮
                activity.doReward(rewardView);
                break;
            default:
                break;
        }
    }

    public BookDetailView(BaseStyleActivity activity) {
        super(activity);
        this.activity = activity;

        // Inflated with no parent. rootView must be set before the init calls, because initViews
        // and getViewById look views up through it.
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.layout_book_detail, null);
        // 初始化层
        initTabViews(rootView);
        initData();
        initViews();
    }

    private void initTabViews(View root) {
        bottomMenu = (ViewGroup) root
                .findViewById(R.id.buttom_menu);

        // Exactly four tabs; bindTabs never shows more than this, whatever the size of its list.
        tabViews = new View[4];
        holders = new TabHolder[tabViews.length];

        tab1Layout = root.findViewById(R.id.rl_tab_text1);
        tabViews[0] = root.findViewById(R.id.tab_text1);
        tabViews[1] = root.findViewById(R.id.tab_text2);
        tabViews[2] = root.findViewById(R.id.tab_text3);
        tabViews[3] = root.findViewById(R.id.tab_text4);

        for (int i = 0; i < tabViews.length; i++) {
            View view = tabViews[i];
            // Each holder binds to its own view, and this class handles every tab's click.
            TabHolder h = (holders[i] = new TabHolder());
            h.bindViews(view);
            view.setOnClickListener(this);
        }

        readButton = (TextView) root.findViewById(R.id.btn_read);
        readButton.setOnClickListener(this);
    }

    public void setBottomMenuVisible(boolean visible) {
        bottomMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        View root = rootView;

        topBar = (NavigationBar) root.findViewById(R.id.topBar);
        // Replaced by ImmersiveBackClickListener each time applyLayoutMode runs.
        topBar.setUpLeftListener(new BackClickListener(this));

        editCommentView = root.findViewById(R.id.editComment);
        editCommentView.setOnClickListener(this);

        zanView = root.findViewById(R.id.comment_zan);

        styleLayout = (StyleLayout) root.findViewById(R.id.style_content);
        commentEdit = (SpanEditText) root.findViewById(R.id.comments);
        sendButton = (Button) root.findViewById(R.id.send_btn);
        upvoteView = root.findViewById(R.id.upvote);
        commentsCount = (TextView) root.findViewById(R.id.comments_count);

        sendButton.setOnClickListener(this);
        upvoteView.setOnClickListener(this);

        smileyToggle = (ImageView) root
                .findViewById(R.id.chat_img_type_selected);
        smileyToggle.setOnClickListener(this);
        smileyView = (SmileyView) root
                .findViewById(R.id.smileyView);
        // The panel receives the comment box through setParam and starts hidden. Its isShow state
        // drives the toggle in onClick and onKeyboardShow.
        smileyView.setParam(commentEdit);
        smileyView.setType(1);
        smileyView.setShow(false);
        // Typing toggles the send button in afterTextChanged, and focus changes switch between
        // send mode and count mode in onFocusChange.
        commentEdit.addTextChangedListener(this);
        commentEdit.setOnFocusChangeListener(this);

        rewardView = (TextView) getViewById(R.id.sendreward);
        rewardView.setOnClickListener(this);
        shareTip = getViewById(R.id.share_tip);

        // DelayedInitRunnable runs one second after the views are wired.
        commentEdit.postDelayed(new DelayedInitRunnable(this), 1000L);
    }

    public void loadStyle(String url, boolean downRefresh) {
        // The null check guards calls made before initViews; the other styleLayout wrappers below
        // have no such check.
        if (styleLayout != null)
            styleLayout.loadUrl(url, downRefresh);
    }

    public void focusComment() {
        commentEdit.requestFocus();
        Utils.showSoftInput(commentEdit);
        // Calls showSendMode itself rather than relying on onFocusChange, which does not fire when
        // the box already has focus.
        showSendMode(true);
    }

    /**
     * true shows the send button and smiley toggle and hides the comment count; false does the
     * reverse.
     */
    void showSendMode(boolean send) {
        sendButton.setVisibility(send ? View.VISIBLE : View.GONE);
        commentsCount.setVisibility(send ? View.GONE : View.VISIBLE);
        smileyToggle.setVisibility(send ? View.VISIBLE : View.GONE);
    }

    public void initData() {

    }

    public void clearData() {
    }

    public void setReadButtonText(String text) {
        readButton.setText(text);
    }

    /**
     * The read button runs this action; resetBottomBar drops it.
     */
    public void setButtonAction(String action) {
        readButton.setTag(action);
    }

    public void showActionButton() {
        setBottomMenuVisible(true);
    }

    public void resetBottomBar() {
        // Clearing the tag makes the read button fall back to onStyle19ActionClick.
        readButton.setTag(null);
        setBottomMenuVisible(false);
    }

    public void setVoteText(String text) {
        // upvoteView is looked up as a plain View, so text is set only when the layout made it a
        // TextView.
        if (upvoteView instanceof TextView) {
            ((TextView) upvoteView).setText(text);
        }
    }

    public void setPullRefresh(boolean enable, boolean immersive) {
        styleLayout.setPullRefresh(enable, immersive);
    }

    public void resetStyleContent() {
        styleLayout.reset();
    }

    public void restoreHistory(StyleLayout.HistoryState history) {
        styleLayout.setHistoryState(history);
    }

    public void loadStyleData(String url, boolean asyn, boolean lock,
                              boolean isGoBack, boolean setRestore) {
        styleLayout.loadUrl(url, asyn, lock, isGoBack, setRestore);
    }

    public StyleLayout.HistoryState getHistoryState() {
        return styleLayout.captureState();
    }

    public void setDrawablePullover(IDrawablePullover drawablePullover) {
        styleLayout.setDrawablePullover(drawablePullover);
    }

    public void setStyleListener(StyleLayout.LoadCallback callback) {
        styleLayout.setLoadCallback(callback);
    }

    public void setDataPullover(DataPullover dataPullover) {
        styleLayout.setDataPullover(dataPullover);
    }

    public void setOnStyleClickListener(SuperStyleView.StyleClickListener styleClickListener) {
        styleLayout.setOnStyleClickListener(styleClickListener);
    }

    @Override
    public void onDestroy() {
        // Each listener is removed from the same observer it was added to in applyLayoutMode and
        // then nulled, so a second onDestroy skips it.
        if (topScrollListener != null && topBar != null) {
            topBar.getViewTreeObserver().removeOnScrollChangedListener(
                    topScrollListener);
            topScrollListener = null;
        }

        if (listScrollListener != null && holders[1].tip != null) {
            holders[1].tip.getViewTreeObserver().removeOnScrollChangedListener(
                    listScrollListener);
            listScrollListener = null;
        }

        if (bugTracker != null)
            bugTracker.release();

        styleLayout.onDestroy();
    }

    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    @Override
    public void onResume() {
        styleLayout.onResume();
    }

    @Override
    public void onPause() {
        // The reference is kept, so onDestroy can still remove it later. listScrollListener stays
        // registered here.
        if (topScrollListener != null) // 防止没有注册导致异常
            topBar.getViewTreeObserver().removeOnScrollChangedListener(
                    topScrollListener);
    }

    @Override
    public void onKeyboardShow() {
        // When the keyboard comes up over an open smiley panel, the panel closes and the toggle
        // icon resets.
        if (smileyView.isShow()) {
            smileyToggle
                    .setImageResource(R.drawable.smiley_tip_normal);
            smileyView.setShow(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character counts, spaces included. Empty text hides and disables the send button.
        int len = commentEdit.getText().toString().length();
        sendButton.setEnabled(len > 0);
        sendButton.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Focus in shows send mode. Focus out hides the send button even if text remains, until
        // typing triggers afterTextChanged again.
        showSendMode(focus);
    }

    public ArrayList<ProtocolData.PortalForm> getForms() {
        return styleLayout.getResponse().formList;
    }

    public View getViewById(int id) {
        return rootView.findViewById(id);

    }

    public void setTitle(String text) {
        if (!StringUtil.isEmpty(text))
            topBar.setTitle(text);
    }

    public void setupRightView(int resId) {
        // Sets the drawable and color by resource id, then overrides both with the current
        // SkinManager skin, looked up by name.
        topBar.setUpRightView(0, resId,
                R.drawable.btn_topbar_edge_selector,
                R.color.btn_topbar_text_selector,
                new RightTextClickListener(this));

        topBar.setUpRightViewBg(SkinManager.getInstance().getDrawable(
                "btn_topbar_edge_selector"));
        topBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList(
                "btn_topbar_text_selector"));
    }

    public void setupSearchButton(boolean show) {
        // Nothing changes when show is false, and the right view keeps whatever was set before;
        // setupSearchButton behaves the same way.
        if (show) {
            topBar.setUpRightView(0, R.string.store_search,
                    R.drawable.btn_shop_search_selector,
                    new SearchClickListener(this));

            topBar.setUpRightViewBg(SkinManager.getInstance().getDrawable(
                    "btn_shop_search_selector"));
        }
    }

    public void setupShareButton(boolean show) {
        if (show) {
            topBar.setUpRightView(0, R.string.share,
                    R.drawable.share_button_layer_selector,
                    new ShareClickListener(this));
            topBar.setUpRightViewBg(SkinManager.getInstance().getDrawable(
                    "share_button_layer_selector"));
        }
    }

    public void setShareTipVisible(boolean visible) {
        if (shareTip != null)
            shareTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setZanVisible(boolean visible) {
        zanView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopBarRightVisible(boolean visible) {
        topBar.setRightVisible(visible);
    }

    public void setupSortButton(int asc) {
        // asc 0 gives the sort_asc label and an unselected state; any other value gives sort_des
        // and selected. Example: asc 1 gives sort_des, selected.
        topBar.setUpRightView(
                R.drawable.sort_state_selector,
                asc == 0 ? R.string.sort_asc : R.string.sort_des,
                0,
                R.color.uniform_topbar_righttext_color,
                new SortClickListener(this));
        topBar.setUpRightSelectState(asc != 0);

        topBar.setUpRightViewLeftComponentDrawable(SkinManager.getInstance().getDrawable(
                "sort_state_selector"));
        // The background is cleared because this button uses a left drawable instead.
        topBar.setUpRightViewBg(null);
        topBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList(
                "btn_topbar_text_selector"));
    }

    public void setCommentText(String text) {
        commentEdit.setText(text);
    }

    public void setCommentHint(String text) {
        commentEdit.setHint(text);
    }

    public void replyTo(ReplyState replyState) {
        // The keyboard and smiley panel always close; the rest runs only when the comment box is
        // empty.
        Utils.hideKeyboard(commentEdit);
        hideSmiley();
        if (TextUtils.isEmpty(commentEdit.getText().toString())) {
            sendButton.setVisibility(View.GONE);
            commentsCount.setVisibility(View.VISIBLE);
            smileyToggle.setVisibility(View.GONE);
            // The reply url goes on the send button's tag, where onClick and ReplyLoginCallback
            // read it.
            sendButton.setTag(replyState.getReplyUrl());
            replyState.setReplyUserName("");
            replyState.setReplyPrefix(commentEdit.getText().toString());
            commentEdit.setText("");
            commentEdit.setHint(R.string.i_have_something_to_say);
        }
    }

    public void hideSmiley() {
        smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
        smileyView.setShow(false);
    }

    public void setCommentsCount(int c) {
        commentsCount.setText(context.getString(R.string.comments_count, c));
    }

    public void setSendTag(String tag) {
        sendButton.setTag(tag);
    }

    public void setUpvoteTag(String tag) {
        upvoteView.setTag(tag);
    }

    public void setUpvoteSelected(boolean selected) {
        upvoteView.setSelected(selected);
    }

    public void applyLayoutMode(boolean immersiveMode) {
        topBar.reset();

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) styleLayout
                .getLayoutParams();
        // Example: in immersive mode the content starts at 0 and the pull header is pushed down by
        // the navigation bar height. Otherwise the content is pushed down and the header margin is
        // 0.
        int navigationHeight = SmartBarUtils.getNavigationBarHeight(context);
        p.topMargin = immersiveMode ? 0 : navigationHeight;
        styleLayout.setLayoutParams(p);
        // 下拉刷新层次结构
        styleLayout
                .setDownPullRefreshStyle(immersiveMode ? 11 : 12);
        styleLayout
                .setHeaderViewMarginTop(immersiveMode ? navigationHeight : 0);

        // In immersive mode the second right view gets clickListener; its select state is what
        // setCollectSelected later changes.
        if (immersiveMode) {
            topBar.setUpRightView2(
                    SkinManager.getInstance().getDrawable(
                            "book_collect_layer_selector"), clickListener);
            topBar.setUpLeftBg(SkinManager.getInstance().getDrawable(
                    "btn_topbar_back_layer_selector"));
        }

        // Always overrides the BackClickListener installed in initViews, whichever mode is chosen.
        topBar.setUpLeftListener(new ImmersiveBackClickListener(this));
        // 标题滚动
        if (immersiveMode) {
            if (listScrollListener == null) {
                // 防止多次创建监听器
                listScrollListener = (new CommentTipScrollListener(this));
            }
            if (topScrollListener == null) {
                // 防止多次创建监听器
                topBar.prepareFade();
                topScrollListener = new TopBarScrollListener(this,
                        immersiveMode);
            }

            // The top listener watches topBar's observer, while the list listener is hooked to
            // holders[1].tip's observer. onDestroy removes each from the same view.
            topBar.getViewTreeObserver().addOnScrollChangedListener(
                    topScrollListener);
            holders[1].tip.getViewTreeObserver().addOnScrollChangedListener(
                    listScrollListener);
        }
    }

    public void bindTabs(ArrayList<ProtocolData.PortalItem_Style19_Child> tabs) {

        final int TABS_COUNT = tabViews.length;
        // Loops over the four tabs, not over the list. Example: with 2 children, tabs 0 and 1 are
        // bound and shown, and tabs 2 and 3 are hidden and keep any earlier tag; a fifth child
        // would be ignored.
        for (int i = 0, s = tabs.size(); i < TABS_COUNT; i++) {
            TabHolder h = holders[i];
            if (i < s)
                h.bindChild(tabs.get(i));
            tabViews[i].setVisibility(i < s ? View.VISIBLE : View.GONE);
        }
    }

    final void hideNewCountOfTab() {
        // Hides the tip on the selected tab and zeroes newCount on the child stored in its tag.
        TabHolder holder = getSelectedTab();
        if (holder != null) {
            holder.tip.setVisibility(View.GONE);
            Object o = holder.itemView.getTag();

            if (o != null && o instanceof ProtocolData.PortalItem_Style19_Child) {
                ProtocolData.PortalItem_Style19_Child c = (ProtocolData.PortalItem_Style19_Child) o;
                // With newCount at zero, a later bindChild of this child hides the tip too.
                c.newCount = 0;
            }
        }
    }

    public void setCollectSelected(boolean selected) {
        // The state passed is the inverse of selected, so setCollectSelected(true) sets it to
        // false.
        topBar.setUpRightView2SelectState(!selected);
    }

    final int getScrollOffset() {
        // Returns 0 while the content has no list view. A StyleListView reports its own offset;
        // any other view reports its scrollY.
        View contentView = styleLayout.getListViewAsView();
        if (contentView == null)
            return 0;

        if (contentView instanceof StyleListView)
            return ((StyleListView) contentView).getScrollOffset();
        else
            return contentView.getScrollY();
    }

    public void setModelCode(int modelcode) {
        styleLayout.setModelCode(modelcode);
    }

    public void setTitleClickListener() {
        // One listener serves both the whole bar and its title.
        final TitleClickListener titleListener = new TitleClickListener(
                this);
        topBar.setOnClickListener(titleListener);
        topBar.setUpTitleListener(titleListener);
    }

    public void setTab1Visible(boolean visible) {
        tab1Layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void reportEvent(String url) {
        try {
            // Any failure, whether from parsing the url or from the request, is printed and
            // dropped.
            NdAction.ActionParams urlParam = NdAction.ActionParams.fromUrl(url);
            String detailType = urlParam.getParam("detailtype");
            String cAdvertId = urlParam.getParam("id");
            String dstat = urlParam.getParam(BookChapterRequest.DSTAT_KEY);

            // A missing detailtype falls back to BookChapterRequest.TYPE_ZERO; id and dstat go
            // through as found.
            if (TextUtils.isEmpty(detailType)) {
                detailType = BookChapterRequest.TYPE_ZERO;
            }
            BookChapterRequest.requestChapterData(cAdvertId, BookChapterRequest.DO_TYPE_ONE, detailType, dstat, "", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setRewardTag(String rewardUrl) {
        rewardView.setTag(rewardUrl);
    }

    public void hideFensButton() {
        getViewById(R.id.fensButton).setVisibility(View.GONE);
    }

    public void showFensButton() {
        getViewById(R.id.fensButton).setVisibility(View.VISIBLE);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        if (topBar != null) {
            // A text-only right view with no drawables and a fixed color.
            topBar.setUpRightView(null, text, null, R.color.voice_right_color, listener);
        }
    }

    public void setRightVisibleSafe(boolean visible) {
        if (topBar != null){
            topBar.setRightVisible(visible);
        }
    }

    public TabHolder getSelectedTab() {
        // The first call scans the holders for a bound child of type 2 and caches the match.
        if (selectedHolder != null)
            return selectedHolder;

        if (holders != null) {
            for (int i = 0; i < holders.length; i++) {
                if (holders[i].itemView.getTag() != null
                        && holders[i].itemView.getTag() instanceof ProtocolData.PortalItem_Style19_Child
                        && ((ProtocolData.PortalItem_Style19_Child) holders[i].itemView.getTag()).type == 2) {
                    selectedHolder = holders[i];
                    break;
                }
            }
        }

        // Fallback when no bound child has type 2 is the second tab, which is also the view
        // applyLayoutMode and onDestroy use for the list scroll listener.
        if (selectedHolder == null)
            selectedHolder = holders[1];

        return selectedHolder;
    }

    @Override
    public void onKeyboardHide() {
    }

    /**
     * 底部标签项的视图
     */
    class TabHolder {
        ImageView icon;
        TextView name;
        TextView tip;
        View itemView;

        private TabHolder() {
        }

        public void bindViews(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.icon);
            name = (TextView) convertView.findViewById(R.id.name);
            tip = (TextView) convertView.findViewById(R.id.tip);
            itemView = convertView;
        }

        public void bindChild(ProtocolData.PortalItem_Style19_Child child) {
            // The child goes on the tab view's tag first, where onClick, getSelectedTab and
            // hideNewCountOfTab read it.
            itemView.setTag(child);
            // Only types 0, 1, 2, 3, 4, 6 and 8 set an icon and label; any other type keeps what
            // the holder showed before.
            switch (child.type) {
                case 6:
                    icon.setImageResource(R.drawable.tab_book_detail_download);
                    name.setText(context.getString(R.string.batch_buy_button_1));
                    // Type 6 shows its tips text on the discount background, or hides the tip when
                    // tips is empty.
                    if (!TextUtils.isEmpty(child.tips)) {
                        tip.setText(child.tips);
                        CompatHelper.setBackground(
                                tip,
                                context.getResources().getDrawable(
                                        R.drawable.book_detail_chapter_discount));
                        tip.setVisibility(View.VISIBLE);
                    } else
                        tip.setVisibility(View.GONE);
                    break;
                case 2:
                    // The icon's tag records the drawable shown: 0 for tab_book_detail_comment and
                    // 1 for detail_bottom_comment. Null means this is the first binding.
                    if (icon.getTag() == null) {
                        icon.setTag(0);
                        icon.setImageResource(R.drawable.tab_book_detail_comment);
                    } else {
                        // On later bindings the selected tab follows the content. With a comment
                        // form it hides a visible count and switches to detail_bottom_comment;
                        // without one it switches back. When the selected tab is this holder,
                        // hideNewCountOfTab zeroes this child's newCount, because the tag was set
                        // above, so the count read below is 0.
                        if (styleLayout.hasCommentForm()) {
                            if (getSelectedTab().tip.getVisibility() == View.VISIBLE)
                                hideNewCountOfTab();
                            if (getSelectedTab().icon.getTag() != null
                                    && 0 == ((Integer) getSelectedTab().icon.getTag())) {
                                getSelectedTab().icon.setImageResource(R.drawable.detail_bottom_comment);
                                getSelectedTab().icon.setTag(1);
                            }
                        } else {
                            if (getSelectedTab().icon.getTag() != null
                                    && 1 == ((Integer) getSelectedTab().icon
                                    .getTag())) {
                                getSelectedTab().icon.setImageResource(R.drawable.tab_book_detail_comment);
                                getSelectedTab().icon.setTag(0);
                            }
                        }
                    }
                    name.setText(context.getString(R.string.label_comment));

                    // Example: newCount 7 shows "7" on the single background, 42 shows "42" on the
                    // wider one, and 150 becomes "99+". Zero or less hides the tip.
                    String count = child.newCount + "";
                    try {
                        if (!TextUtils.isEmpty(count)
                                && Integer.valueOf(count) > 0) {
                            try {
                                if (Integer.valueOf(count) > 99) {
                                    count = "99+";
                                    tip.setText(count);
                                } else
                                    tip.setText(count);
                            } catch (Exception e) {
                                e.printStackTrace();
                                tip.setText(count);
                            }

                            // The background is picked by the length of the shown text, so "99+"
                            // also gets the wide background.
                            if (count.length() > 1)
                                CompatHelper.setBackground(
                                        tip,
                                        context.getResources().getDrawable(
                                                R.drawable.book_detail_comment_count_bg));
                            else
                                CompatHelper.setBackground(
                                        tip,
                                        context.getResources().getDrawable(
                                                R.drawable.book_detail_comment_count_single));

                            tip.setVisibility(View.VISIBLE);
                        } else
                            tip.setVisibility(View.GONE);
                    } catch (Exception e) {
                        tip.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    icon.setImageResource(R.drawable.tab_book_detail_reward);
                    name.setText(context.getString(R.string.label_reward));
                    break;
                case 8:
                    icon.setImageResource(R.drawable.tab_book_detail_batch_buy);
                    name.setText(context.getString(R.string.text_button_pay));
                    break;
                case 3:
                    // Types 3 and 4 share the head_id_mon_ticket label and differ only in icon.
                    icon.setImageResource(R.drawable.tab_bottom_gift_selector);
                    name.setText(context.getString(R.string.head_id_mon_ticket));
                    break;
                case 4:
                    icon.setImageResource(R.drawable.tab_book_detail_gift);
                    name.setText(context.getString(R.string.head_id_mon_ticket));
                    break;
                case 0:
                    icon.setImageResource(R.drawable.book_collect);
                    name.setText(context.getString(R.string.add_collect));
                    break;
                default:
                    break;
            }
        }
    }
}
