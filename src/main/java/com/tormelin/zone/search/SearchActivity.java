/*
 * Runs a search screen with four parts: a text box at the top, a panel of hot-word and history
 * tags shown while the box is empty, a suggestion list shown while typing, and a StyleLayout that
 * loads result pages. Every edit goes through onInputChanged, which switches those views and, when
 * online, sends a delayed 5002 keyword request through SearchHandler. Submitting a keyword through
 * searchFromHint saves it to history and loads the 5001 result URL into the StyleLayout. Filter
 * choices returned in onActivityResult are appended to the search URL and loaded the same way.
 * initData creates dataPullover, drawablePullover and styleBuilder, which are shared with the
 * StyleLayout and the adapter, so it must run before initViews. onDestroy releases them.
 */
package com.tormelin.zone.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.AppConfig3;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.TextLengthWatcher;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.CompatHelper;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.creator.widget.FlowLayout;
import com.tormelin.zone.adapter.creator.widget.TagAdapter;
import com.tormelin.zone.adapter.creator.widget.TagFlowLayout;
import com.tormelin.zone.style.BaseStyleActivity;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends BaseStyleActivity implements SearchPage {

    /**
     * Message codes for SearchHandler: MSG_FINISH closes the page, and MSG_SHOW_SUGGESTIONS
     * carries a KeywordMessage to searchKeyword.
     */
    private static final int MSG_FINISH = 10000;
    private static final int MSG_SHOW_SUGGESTIONS = 10001;
    private boolean loaded = false;
    private View clearButton;
    private TextView rightButton;
    EditText inputView;
    private ListView historyList;
    StyleLayout styleLayout;
    private DataPullover dataPullover;
    private View topBar;
    private IDrawablePullover drawablePullover;
    SearchLoader historyAdapter;
    private ZoneConfig styleBuilder;
    private ViewGroup rootView;
    private String defaultHint;
    private String specifyHint;

    // 弹出框回调
    private PopupListener popupListener = new ListenerRegistry(this);
    /**
     * Created in initViews, so it is null before then; onCreate, onInputChanged and
     * dispatchTouchEvent all read it afterwards.
     */
    HotPanelController hotPanelController;
    /**
     * Number of suggestion rows that fit below the top bar. initData computes it and
     * showSuggestions uses it to trim the list.
     */
    int maxRows;
    /**
     * Item views that have an open popup; dispatchTouchEvent dismisses and drops the ones touched
     * outside. Because this is a SoftReference, the collector may clear the list, and then no
     * popup is dismissed.
     */
    SoftReference<List<SearchLoader.LoadCallback>> popupRefs;

    private View.OnClickListener rootClickListener = new EmptyClickListener(this);

    private DataPullListener<ProtocolData.Response_8001> responseCallback = new SearchResultListener(this);
    private StyleLayout.LoadCallback styleListener = new StyleLayoutListener(this);

    /**
     * Handles delayed work on this activity: the 300 ms startup runnable and the delayed
     * suggestion requests.
     */
    Handler handler = new SearchHandler(this);
    private ImageView backButton;
    /**
     * One of the two watchers below, chosen in initViews by offline mode; both pass the final text
     * to onInputChanged.
     */
    TextWatcher textWatcher;
    /**
     * Pixel height of a 55 dp row, the divisor used for maxRows.
     */
    private int itemHeight;

    private View nestBar;
    private View hotPanel;

    private SearchEventManager.Listener pageListener = new PageEventListener(this);

    private AdapterView.OnItemClickListener historyItemClickListener = new ItemClickListener(this);

    // 清除按钮
    private View.OnClickListener clearClickListener = new ClearClickListener(this);

    private View.OnClickListener refreshClickListener = new SuggestClickListener(this);

    private SuperStyleView.StyleClickListener styleClickListener = new StyleActionListener(this);

    // 搜索按钮
    private View.OnClickListener searchClickListener = new SearchClickListener(this);

    // 编辑器动作
    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);

    // 焦点改变
    private View.OnFocusChangeListener focusChangeListener = new FocusChangeListener(this);

    /**
     * Watcher used when not offline. It ignores the before and during callbacks and reacts only
     * after the text has changed.
     */
    private class PlainTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onInputChanged(s);
        }
    }

    /**
     * Offline-mode watcher: each callback first runs TextLengthWatcher's own handling with the
     * maxLength given at construction, then afterTextChanged hands the resulting text to
     * onInputChanged.
     */
    private class SearchTextWatcher extends TextLengthWatcher {

        public SearchTextWatcher(EditText editText, int maxLength) {
            super(editText, maxLength);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);

        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            onInputChanged(s);

        }

    }

    /**
     * Order matters here. The hints are read first because resolveKeyword compares against them.
     * initData creates the loaders that initViews hands to the StyleLayout and adapter.
     * hotPanelController exists only after initViews, so history tags and hot words are loaded
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        defaultHint = getResources().getString(R.string.hite_search);
        specifyHint = getResources().getString(R.string.hite_search_specify);

        // PostRunnable is queued 300 ms out on this activity's handler, so it runs after onCreate
        // has returned and the views are wired.
        handler.postDelayed(new PostRunnable(this), 300);

        // Inside the activity group, the layout is inflated into rootView without setContentView,
        // and the overridden findViewById searches rootView. If inflation throws, the ordinary
        // content-view path is used instead.
        if (isInChangduActivityGroup()) {
            try {
                rootView = (ViewGroup) View.inflate(this, R.layout.layout_search, null);
                rootView.setOnClickListener(rootClickListener);
            } catch (Exception e) {
                e.printStackTrace();

                setContentView(R.layout.layout_search);
                rootView = (ViewGroup) findViewById(R.id.root_view_id);
            }
        } else {
            setContentView(R.layout.layout_search);
            rootView = (ViewGroup) findViewById(R.id.root_view_id);
        }

        initData();
        initViews();
        hotPanelController.setHistoryTags(SearchItems.getHistoryKeywords(""));
        // false is passed as useCache, so the first hot-word pull does not ask dataPullover for
        // its cached copy.
        loadHotWords(false);
    }

    /**
     * Starts the hot-word request for protocol 105. It shows the loading view and starts the
     * rotate animation on the refresh button. It then pulls Response_105 with a cache key under
     * the download storage path and hands the result to TagListPullListener. useCache goes
     * straight through to dataPullover.pull.
     */
    public void loadHotWords(boolean useCache) {
        hotPanelController.loadingView.setVisibility(View.VISIBLE);

        NetWriter netWriter = new NetWriter();
        String url = netWriter.url(105);
        String key = StoragePaths.getAbsolutePath("download/__HOT_WORDS");

        hotPanelController.refreshButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));

        dataPullover.pull(DataPullover.Protocol.ACT, 105, url,
                ProtocolData.Response_105.class, null, key, new TagListPullListener(this), useCache);
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with an empty box closes the page and reports the key as consumed. Back with text
        // only clears the box, which also runs onInputChanged and brings the hot panel back, and
        // returns false so the event is reported as not consumed. Other keys get the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            String text = inputView.getText().toString();
            if (StringUtil.isEmpty(text)) {
                finish();
                return true;
            } else {
                inputView.setText("");
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Measures the rows that fit on screen and creates the shared loaders, config and suggestion
     * adapter that initViews later wires into views.
     */
    private void initData() {
        DisplayMetrics screenDm = getResources().getDisplayMetrics();
        int screenHeight = screenDm.heightPixels;
        if (android.os.Build.MODEL.equals("Kindle Fire")) {
            screenHeight = screenHeight - 60;
        }

        int statusHeight = StatusBarHelper.getStatusBarHeight(this);
        // Adding 0.5 before the int cast rounds to the nearest pixel: a converted 294.4 becomes
        // 294, while 294.6 becomes 295.
        int topBarHeight = (int) (Utils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 98) + 0.5);
        // With a 1920 px screen, a 72 px status bar, a 294 px top bar and 165 px rows, maxRows is
        // (1920 - 72 - 294) / 165 = 9 after integer division; the leftover pixels are dropped.
        itemHeight = (int) (Utils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55) + 0.5);

        // 最多显示行数
        maxRows = (screenHeight - statusHeight - topBarHeight) / itemHeight;
        styleBuilder = new ZoneConfig();
        dataPullover = new DataPullover();

        // 图片加载
        drawablePullover = ImageLoader.create();

        // 默认的加载配置
        ZoneConfig.loadConfigDefault(dataPullover, false, null);

        // 建立适配器
        historyAdapter = new SearchLoader(this);
        // The adapter gets popupListener here, before initViews attaches the adapter to the list.
        historyAdapter.setPopupListener(popupListener);
    }

    /**
     * Looks up the views and wires the StyleLayout to the shared builder and loaders. It then
     * picks the text watcher, builds the hot panel controller, and finally applies the skin
     * background and the bar spacing.
     */
    private void initViews() {
        styleLayout = (StyleLayout) findViewById(R.id.style_content);
        topBar = findViewById(R.id.topBar);
        nestBar = findViewById(R.id.nestBar);
        hotPanel = findViewById(R.id.hotPanel);

        historyList = (ListView) findViewById(R.id.searchHistory);
        styleLayout = (StyleLayout) findViewById(R.id.style_content);
        styleLayout.setStyleViewBuilder(styleBuilder);
        styleLayout.setLoadCallback(styleListener);
        styleLayout.setDataPullover(dataPullover);
        styleLayout.setDrawablePullover(drawablePullover);
        styleLayout.setOnStyleClickListener(styleClickListener);
        styleLayout.setModelCode(3);

        historyAdapter.setDrawablePullover(drawablePullover);

        historyList.setDivider(getResources().getDrawable(R.color.uniform_line));
        // Height 0 means the divider drawable set on the line above takes no space between rows.
        historyList.setDividerHeight(0);
        historyList.setOnItemClickListener(historyItemClickListener);
        historyList.setAdapter(historyAdapter);

        backButton = (ImageView) findViewById(R.id.common_back);
        backButton.setImageDrawable(SkinManager.getInstance().getDrawable("btn_topbar_back_selector"));
        backButton.setOnClickListener(new FinishClickListener(this));

        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(clearClickListener);
        rightButton = (TextView) findViewById(R.id.right);
        rightButton.setTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));

        inputView = (EditText) findViewById(R.id.input);

        // On one specific device model, the box starts with the specific hint instead of the
        // layout's own.
        if ("GT-I9200".equalsIgnoreCase(android.os.Build.MODEL)) {
            inputView.setHint(R.string.hite_search_specify);
        }

        // Offline mode adds TextLengthWatcher's handling with 255 as maxLength; the same flag also
        // stops showSuggestions from sending network requests.
        if (AppConfig3.getInstance().isOfflineMode()) {
            textWatcher = new SearchTextWatcher(inputView, 255);
        } else {
            textWatcher = new PlainTextWatcher();
        }

        // 搜索框
        inputView.addTextChangedListener(textWatcher);
        inputView.setOnEditorActionListener(editorActionListener);
        inputView.setOnFocusChangeListener(focusChangeListener);

        // The controller wraps the hot panel's child views; the listeners given to it below handle
        // refresh, history deletion and tag taps.
        hotPanelController = new HotPanelController(hotPanel);
        hotPanelController.setRefreshListener(new RefreshClickListener(this));
        hotPanelController.setDeleteConfirmListener(new HistoryDeleteListener(this));

        // 历史记录
        hotPanelController.setHistoryTagClickListener(new TextTagClickListener(this));
        hotPanelController.setHotTagClickListener(new TagItemClickListener(this));

        // Only when a skin is active does the top bar get a skinned background, and a padded
        // variant is used when translucent bars apply.
        if (SkinManager.getInstance().isSkinWork()) {
            Drawable drawable;
            if (SmartBarUtils.isTranslucentApply()) {
                drawable = SkinManager.getInstance().getDrawable("topbar_bg_addition_padding_top");
            } else {
                drawable = SkinManager.getInstance().getDrawable("topbar_bg");
            }
            CompatHelper.setBackground(topBar, drawable);
        }

        applyNavigationPadding();
    }

    /**
     * Makes the top bar exactly getNavigationBarHeight pixels tall and pushes the result layout,
     * suggestion list and hot panel down by that same margin, so they start right under the bar.
     * The top padding moves the bar's contents down by getNavigationBarPaddingTop. The casts
     * require all four views to have FrameLayout.LayoutParams.
     */
    private void applyNavigationPadding() {
        // 返回上面的间隙高度
        int marginTop = SmartBarUtils.getNavigationBarHeight(this);
        int paddingTop = SmartBarUtils.getNavigationBarPaddingTop(this);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) styleLayout.getLayoutParams();
        lp.topMargin = marginTop;
        styleLayout.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) historyList.getLayoutParams();
        lp.topMargin = marginTop;
        historyList.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) hotPanel.getLayoutParams();
        lp.topMargin = marginTop;
        hotPanel.setLayoutParams(lp);

        topBar.setPadding(topBar.getPaddingLeft(), paddingTop, topBar.getPaddingRight(), topBar.getPaddingBottom());

        lp = (FrameLayout.LayoutParams) topBar.getLayoutParams();
        lp.height = marginTop;
        topBar.setLayoutParams(lp);
    }

    /**
     * Intent中的关键词
     */
    final void handleIntentKeyword() {
        String keyword = getIntentKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            // A keyword from the caller is written into the box and searched at once; afterwards
            // focus is taken off the box.
            setInputText(keyword);
            searchFromHint();

            // 清除焦点
            if (inputView != null) {
                inputView.clearFocus();
            }
        } else {
            // With no keyword the box is emptied, and inside the activity group the soft keyboard
            // is forced open for typing.
            setInputText("");

            if (isInChangduActivityGroup()) {
                // 强制展示软键盘
                Utils.forceShowKeyboard(this, inputView, true);
            }
        }
    }

    /**
     * Returns the "keyword" string extra, or null when there is no intent, no extras bundle or no
     * such key.
     */
    private String getIntentKeyword() {
        Intent intent = this.getIntent();

        if (null != intent) {
            Bundle b = intent.getExtras();
            if (null != b) {
                return b.getString("keyword");
            }
        }

        return null;
    }

    /**
     * 获取文本
     */
    private String getInputText() {
        // Returns null rather than an empty string for an empty box; resolveKeyword treats that as
        // the cue to fall back to the hint.
        if (inputView == null || TextUtils.isEmpty(inputView.getText())) {
            return null;
        } else {
            return inputView.getText().toString();
        }
    }

    /**
     * 设置文本
     */
    private void setInputText(String keyword) {
        if (inputView != null) {
            inputView.setText(keyword);
        }
    }

    /**
     * 清除按钮的启用状态
     */
    private void setClearButtonState(boolean enabled) {
        if (null != clearButton) {
        }
    }

    /**
     * 设置删除按钮的状态
     */
    private void setClearButtonVisible(boolean active) {
        // GONE rather than INVISIBLE, so the clear button takes no space while the box is empty.
        // The right button's search listener is set again on every call.
        if (active) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        rightButton.setOnClickListener(searchClickListener);
    }

    /**
     * The flag is applied inverted: true sets the list GONE and false sets it VISIBLE.
     * searchFromHint passes true to take the list away while results show.
     */
    private void setHistoryVisible(boolean visible) {
        if (historyList != null) {
            historyList.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    private void setContentVisible(boolean visible) {
        if (styleLayout != null) {
            styleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 热点搜索
     */
    final void searchFromHint() {
        // resolveKeyword supplies the typed text, or a usable hint when the box is empty; if
        // neither exists, nothing happens.
        String keyword = resolveKeyword();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // 输入框改变文本
        inputView.setText(keyword);

        // 设置状态
        final boolean active = (keyword != null);
        // setText just above has already run onInputChanged synchronously. That showed the
        // suggestion list, hid the results and, when online, queued a delayed 5002 request; the
        // visibility steps below undo the view changes.
        setClearButtonState(active);
        inputView.setSelection(keyword.length());

        // 隐藏键盘
        Utils.hideKeyboard(inputView);

        // 隐藏
        hotPanel.setVisibility(View.GONE);

        setHistoryVisible(true);
        setContentVisible(true);

        // 显示结果
        showResults(keyword);
        // History tags are rebuilt because showResults has just saved this keyword.
        hotPanelController.setHistoryTags(SearchItems.getHistoryKeywords(""));

    }

    /**
     * 取关键字
     */
    final String resolveKeyword() {
        // Falls back to the hint only when it differs, ignoring case, from both stock hints. An
        // empty box showing defaultHint therefore yields null, while any other hint text is
        // returned as the keyword.
        String keyword = getInputText();
        if (TextUtils.isEmpty(keyword)) {
            String hitText = inputView.getHint().toString();
            if (!defaultHint.equalsIgnoreCase(hitText)
                    && !specifyHint.equalsIgnoreCase(hitText)) {
                keyword = hitText;
            }
        }
        return keyword;
    }

    /**
     * 显示建议列表
     * keyword
     */
    private void showSuggestions(String keyword) {
        // Refreshes the local suggestion rows at once. For a non-empty keyword it also schedules a
        // network keyword request.
        if (null == historyAdapter) {
            return;
        }

        historyAdapter.setKeyword(keyword);
        ArrayList<SearchItem> remoteSearchList = SearchItems.toItems(4097, SearchItems.getHistoryKeywords(keyword));
        // The footer row is appended only for an empty keyword with at least one history entry, so
        // it never shows under typed text or on an empty list.
        if (TextUtils.isEmpty(keyword) && remoteSearchList != null && !remoteSearchList.isEmpty()) {
            remoteSearchList.add(SearchItems.createFooterItem());
        }

        // Clearing with null first, then setting the list trimmed to maxRows items, replaces all
        // previous rows before the adapter is told to redraw.
        historyAdapter.setItems((LinkedList<SearchItem>) null);
        historyAdapter.setItems(SearchItems.trimToSize(remoteSearchList, maxRows));
        historyAdapter.notifyDataSetChanged();

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // No network suggestions are sent in offline mode or once the handler is gone.
        if (AppConfig3.getInstance().isOfflineMode() || handler == null) {
            return;
        }

        // 发送关键字
        handler.removeMessages(MSG_SHOW_SUGGESTIONS);
        // Removing pending messages first is what delays the request until typing pauses. If "a"
        // and then "ab" arrive within 300 ms, only the "ab" message remains, so searchKeyword runs
        // once, for the last text.
        Message msg = handler.obtainMessage(MSG_SHOW_SUGGESTIONS, new KeywordMessage(keyword));

        handler.sendMessageDelayed(msg, 300);
    }

    /**
     * 搜索关键字
     * keyword
     */
    void searchKeyword(String keyword) {
        // Runs from SearchHandler after the delay. Once onDestroy has nulled dataPullover it
        // returns early, so a message still queued then does nothing.
        if (null == dataPullover || TextUtils.isEmpty(keyword)) {
            return;
        }

        NetWriter nw = new NetWriter();
        // The keyword goes through TextConverter when AppConfig2.flagBf is set, and otherwise goes
        // in as typed; showResults applies the same rule.
        nw.append("Keyword", AppConfig2.flagBf ? TextConverter.getInstance().convert(keyword) : keyword);
        final String url = nw.url(5002);
        final Bundle bundle = buildKeywordBundle(keyword);

        // The cache key is built from arguments that do not include the keyword, and the final
        // false passed to pull skips the cache for this request.
        String key = dataPullover.getCacheKey(DataPullover.Protocol.ACT, 5002, null, null,
                ProtocolData.Response_8001.class);

        // The request carries the keyword bundle so the receiver of the response can read it back
        // with getExtra("keyword").
        final SearchRequest request = SearchRequest.create(5002, bundle);
        dataPullover.pull(DataPullover.Protocol.ACT, 5002, url, ProtocolData.Response_8001.class, request, key,
                responseCallback, false);
    }

    /**
     * 显示结果
     */
    private void showResults(String keyword) {
        // Loads the 5001 result page for a keyword into the StyleLayout and records the keyword in
        // search history.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // Saved before loading so that the history tags rebuilt in searchFromHint already include
        // this keyword.
        SearchItems.saveKeyword(keyword);

        if (null != styleLayout) {
            // 拼关键词
            NetWriter nw = new NetWriter();
            nw.append("Keyword", AppConfig2.flagBf ? TextConverter.getInstance().convert(keyword) : keyword);
            String url = nw.url(5001);

            Bundle arguments = new Bundle();
            // The null filter replaces any filter data that an earlier filtered load left in the
            // StyleLayout's arguments.
            arguments.putSerializable("args_filter", null);
            arguments.putString("searchkey", keyword);

            // 设置参数
            styleLayout.setArguments(arguments);

            // 发起请求
            styleLayout.loadUrl(url, true, false, false, true);
        }
    }

    /**
     * Returns null for an empty keyword, in which case SearchRequest.getExtra yields null for
     * every key.
     */
    private Bundle buildKeywordBundle(String keyword) {
        Bundle bundle = null;
        if (!TextUtils.isEmpty(keyword)) {
            bundle = new Bundle();
            bundle.putString("keyword", keyword);
        }
        return bundle;
    }

    /**
     * 输入框改变:
     */
    private void onInputChanged(Editable s) {
        // A non-empty box shows the suggestion list and hides the hot panel; an empty box does the
        // reverse. Either way the result layout is hidden and the suggestions are rebuilt, with
        // null text treated as "".
        boolean active = s != null && s.length() > 0;
        // 清除按钮状态
        setClearButtonVisible(active);
        setClearButtonState(active);

        // 激活时,显示联想框
        historyList.setVisibility(!active ? View.GONE : View.VISIBLE);
        // Every edit hides the result layout, even right after a search; only searchFromHint shows
        // it again.
        setContentVisible(false);

        // 热搜面板
        hotPanelController.setPanelHidden(active);

        // 显示候选框
        showSuggestions(s != null ? s.toString() : "");
    }

    @Override
    public View findViewById(int id) {
        // 优先尝试从TabActivity的子Activity加载
        View view = null;
        // Inside the activity group the views live in rootView, which was never set as the content
        // view, so lookups must go there instead of to the window.
        if (isInChangduActivityGroup() && null != rootView) {
            view = rootView.findViewById(id);
        } else {
            view = super.findViewById(id);
        }
        return view;
    }

    /**
     * 取加载view
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so pageListener only receives search events
        // while the page is in the foreground.
        SearchEventManager.getInstance().register(pageListener);

        if (null != styleLayout) {
            styleLayout.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        SearchEventManager.getInstance().unregister(pageListener);

        // Hides the soft keyboard whenever the page leaves the foreground.
        Utils.hideKeyboard(inputView);

        if (styleLayout != null) {
            styleLayout.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared loaders and config before super.onDestroy and nulls each field. The
        // null check in searchKeyword relies on this when a delayed message arrives afterwards.
        if (styleLayout != null) {
            styleLayout.onDestroy();
        }

        if (styleBuilder != null) {
            styleBuilder.release();
            styleBuilder = null;
        }

        if (dataPullover != null) {
            dataPullover.destroy();
            dataPullover = null;
        }

        if (drawablePullover != null) {
            drawablePullover.releaseHolderCache();
            drawablePullover.releaseResource();
            drawablePullover.destroy();

            drawablePullover = null;
        }

        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 151486 is handled here, and that code never reaches super. A reload
        // happens only for RESULT_OK with a non-empty args_keyword and an NdSearchFilterData under
        // args_filter.
        switch (requestCode) {
        case 151486: {
            if (resultCode == RESULT_OK && data != null) {
                final String keyword = data.getStringExtra("args_keyword");
                Serializable serializable = data.getSerializableExtra("args_filter");
                if (!TextUtils.isEmpty(keyword) && serializable != null && serializable instanceof NdSearchFilterData) {
                    applyFilterResult(keyword, (NdSearchFilterData) serializable);
                }
            }

            return;
        }
        default:
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    /**
     * For url "base?a=1" and keyword "red car" the result is "base?a=1&KeyWord=red+car".
     * URLEncoder turns spaces into "+" and escapes reserved characters. The parameter is built
     * first and the url is then inserted at index 0.
     */
    private String appendKeyword(String url, String keyword) {
        // 关键字参数名称
        String keyWordName = "KeyWord";

        // 拼参数
        StringBuilder sb = new StringBuilder(256);
        sb.append("&");
        sb.append(keyWordName);
        sb.append("=");
        sb.append(URLEncoder.encode(keyword));

        // 拼接
        sb.insert(0, url);
        return sb.toString();
    }

    /**
     * Nothing is loaded unless the keyword is non-empty and at least one filter group exists; null
     * groups or groups without options are skipped.
     */
    private void applyFilterResult(String keyword, NdSearchFilterData filterData) {
        if (TextUtils.isEmpty(keyword) || filterData == null || filterData.searchFilters == null
                || filterData.searchFilters.isEmpty()) {
            return;
        }

        // 拼关键词
        String url = ZoneConfig.getSearchUrl();
        url = appendKeyword(url, keyword);

        // 拼筛选
        StringBuilder sb = new StringBuilder(url);

        // 遍历
        for (int i = 0, size = filterData.searchFilters.size(); i < size; i++) {
            NdSearchFilterData.SearchFilter filter = filterData.searchFilters.get(i);
            if (filter == null || filter.searchFilterInfos == null || filter.searchFilterInfos.isEmpty()) {
                continue;
            }

            // Each selected option appends "&" plus its href when the href is non-empty. A RADIO
            // group stops at its first selected option, so if options 2 and 3 are both selected,
            // only option 2 is applied; other groups append every selected option.
            for (int j = 0, sizeSub = filter.searchFilterInfos.size(); j < sizeSub; j++) {
                NdSearchFilterData.SearchFilterInfo subData = filter.searchFilterInfos.get(j);

                // 选择
                if (subData != null && subData.isSelected) {
                    if (!TextUtils.isEmpty(subData.href)) {
                        sb.append("&");
                        sb.append(subData.href);
                    }

                    // 单选
                    if (filter.selectModel == NdDataConst.SelectModel.RADIO) {
                        // 跳出
                        break;
                    }
                }
            }
        }

        // 取拼接好的
        url = sb.toString();
        if (!TextUtils.isEmpty(url) && null != styleLayout) {
            // 存放数据
            Bundle arguments = new Bundle();
            // Unlike showResults, the filter data is kept in the arguments here.
            arguments.putSerializable("args_filter", filterData);

            // 设置参数，供加载下一页使用
            styleLayout.setArguments(arguments);

            // 发起请求获得新数据
            styleLayout.loadUrl(url, true, false, false, true);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Same rule as onKeyDown: non-empty text is cleared first, and only an empty box lets back
        // leave the page.
        String text = inputView.getText().toString();
        if (StringUtil.isEmpty(text)) {
            super.onBackPressed();
        } else {
            inputView.setText("");
        }
    }

    /**
     * 触屏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Raw coordinates are screen-based, which matches the rectangles from getGlobalVisibleRect
        // below.
        int clickX = (int) ev.getRawX();
        int clickY = (int) ev.getRawY();

        List<SearchLoader.LoadCallback> partItems = popupRefs != null ? popupRefs.get() : null;
        if (partItems != null && !partItems.isEmpty()) {

            Rect rect;
            // 遍历
            for (Iterator<SearchLoader.LoadCallback> it = partItems.iterator(); it.hasNext();) {
                // Removing through the iterator drops dismissed popups from the list during the
                // loop without a ConcurrentModificationException; popups that contain the touch
                // stay open.
                SearchLoader.LoadCallback popupItem = it.next();
                rect = new Rect();
                popupItem.itemView.getGlobalVisibleRect(rect);
                if (!rect.contains(clickX, clickY)) {
                    popupItem.dismiss();

                    // 移除
                    it.remove();
                }
            }
        }

        // 删除状态
        if (hotPanelController.deleteConfirm != null && hotPanelController.deleteConfirm.getVisibility() == View.VISIBLE) {
            // A touch outside the visible delete confirmation hides it and brings the delete
            // button back.
            Rect rect = new Rect();
            hotPanelController.deleteConfirm.getGlobalVisibleRect(rect);
            if (!rect.contains(clickX, clickY)) {
                hotPanelController.deleteConfirm.setVisibility(View.GONE);
                hotPanelController.deleteButton.setVisibility(View.VISIBLE);
            }
        }

        // The event is always passed on, so the same touch that closed a popup still reaches the
        // view under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Callbacks for a suggestion row's popup opening and closing, each given that row's
     * LoadCallback.
     */
    public interface PopupListener {

        void onPopupShow(SearchLoader.LoadCallback callback);

        void onPopupHide(SearchLoader.LoadCallback callback);
    }

    /**
     * Payload of MSG_SHOW_SUGGESTIONS; SearchHandler checks the type before reading keyword.
     */
    private class KeywordMessage {
        public String keyword;

        public KeywordMessage(String keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * Pull request for protocol 5002 that also carries a Bundle, which create fills with the
     * keyword bundle.
     */
    static class SearchRequest extends DataPullover.PullResult {
        public Bundle extras;

        public SearchRequest(int protocolCode) {
            super(protocolCode);
        }

        /**
         * Returns null when there are no extras or the key is empty, instead of looking it up.
         */
        public String getExtra(String key) {
            if (extras != null && !TextUtils.isEmpty(key)) {
                return extras.getString(key);
            }

            return null;
        }

        public static SearchRequest create(int protocolCode, Bundle extras) {
            SearchRequest request = new SearchRequest(protocolCode);
            request.extras = extras;
            return request;
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a closed page in memory; once
     * the activity has been collected, messages are ignored.
     */
    private static final class SearchHandler extends Handler {
        private final WeakReference<SearchActivity> target;

        public SearchHandler(SearchActivity host) {
            target = new WeakReference<SearchActivity>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchActivity activity = target.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
            case MSG_FINISH:
                activity.finish();
                break;
            case MSG_SHOW_SUGGESTIONS:
                Object obj = msg.obj;
                if (obj != null && obj instanceof KeywordMessage) {
                    activity.searchKeyword(((KeywordMessage) obj).keyword);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }

    }

    /**
     * Wraps the hot panel's tag lists, loading view, refresh and delete buttons, and delete
     * confirmation; the activity reads the package-private views directly.
     */
    static class HotPanelController {
        private TagFlowLayout hotTags;
        View loadingView;
        private TagFlowLayout historyTags;
        View refreshButton;
        View deleteButton;
        View deleteConfirm;
        private View panelView;

        public HotPanelController(View view) {
            hotTags = (TagFlowLayout) view.findViewById(R.id.hot);
            loadingView = view.findViewById(R.id.loading);
            // Hot tags are limited to four lines in the flow layout.
            hotTags.setMaxLine(4);
            historyTags = (TagFlowLayout) view.findViewById(R.id.history);

            refreshButton = view.findViewById(R.id.iv_refresh);
            deleteButton = view.findViewById(R.id.iv_delete);
            deleteConfirm = view.findViewById(R.id.deleteConfirm);
            panelView = view;

            deleteButton.setOnClickListener(new ExpandClickListener(this));
        }

        public void setDeleteConfirmListener(View.OnClickListener listener) {
            deleteConfirm.setOnClickListener(listener);
        }

        /**
         * Rebuilds the history tags from a fresh list copy and resets the delete state: the
         * confirmation is hidden, and the delete button shows only when there is at least one tag.
         */
        public void setHistoryTags(String[] tags) {
            HistoryTagAdapter adapter = new HistoryTagAdapter(new ArrayList<String>(Arrays.asList(tags)));
            historyTags.setAdapter(adapter);
            deleteConfirm.setVisibility(View.GONE);
            deleteButton.setVisibility(tags == null || tags.length == 0 ? View.GONE : View.VISIBLE);
        }

        public void setHotTags(List<ProtocolData.TagItem> tags) {
            TagItemAdapter adapter = new TagItemAdapter(tags);
            hotTags.setAdapter(adapter);
        }

        public void setRefreshListener(View.OnClickListener listener) {
            refreshButton.setOnClickListener(listener);
        }

        /**
         * Hides the whole panel while the user is typing and shows it again when the box is empty.
         */
        public void setPanelHidden(boolean hidden) {
            panelView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }

        public void setHotTagClickListener(TagFlowLayout.OnTagClickListener listener) {
            hotTags.setOnTagClickListener(listener);
        }

        public void setHistoryTagClickListener(TagFlowLayout.OnTagClickListener<String> listener) {
            historyTags.setOnTagClickListener(listener);
        }
    }

    /**
     * 历史标签
     */
    private static class HistoryTagAdapter extends TagAdapter<String> {

        public HistoryTagAdapter(List<String> datas) {
            super(datas);
        }

        /**
         * Builds one grey tag per history string with 13 sp text and 11 by 7 dp padding.
         */
        @Override
        public View getView(FlowLayout parent, int position, String t) {
            TextView textView = new TextView(parent.getContext());
            textView.setText(t);
            textView.setBackgroundResource(R.drawable.bg_form_tag_selector_grey);
            textView.setTextSize(13);
            textView.setTextColor(parent.getContext().getResources().getColor(R.color.uniform_text_2));
            textView.setPadding(Utils.dpToPxSimple(11), Utils.dpToPxSimple(7), Utils.dpToPxSimple(11),
                    Utils.dpToPxSimple(7));
            return textView;
        }
    }

    /**
     * 热点标签
     */
    private static class TagItemAdapter extends TagAdapter<ProtocolData.TagItem> {

        public TagItemAdapter(List<ProtocolData.TagItem> datas) {
            super(datas);
        }

        /**
         * Builds one hot tag per TagItem and tints the tag's background layer with the item's own
         * color.
         */
        @Override
        public View getView(FlowLayout parent, int position, ProtocolData.TagItem t) {
            TextView textView = new TextView(parent.getContext());
            textView.setText(t.tagName);
            textView.setBackgroundResource(R.drawable.bg_form_tag_selector);
            LayerDrawable drawable = (LayerDrawable) textView.getBackground();
            Drawable underDrawable = drawable.findDrawableByLayerId(R.id.bg_tag);
            if (underDrawable instanceof GradientDrawable) {
                int color;
                try {
                    // Integer.decode accepts decimal, "0x" or "#" hex and octal forms; any parse
                    // failure, or a null color, falls back to blue.
                    color = Integer.decode(t.tagColor);
                } catch (Throwable e) {
                    color = Color.BLUE;
                }
                // Forcing the top byte sets full opacity: "#3366CC" decodes to 0x3366CC and
                // becomes 0xFF3366CC.
                color = color | 0xff000000;
                ((GradientDrawable) underDrawable).setColor(color);
            }

            textView.setTextSize(13);
            textView.setTextColor(parent.getContext().getResources().getColor(R.color.uniform_text_6));
            textView.setPadding(Utils.dpToPxSimple(11), Utils.dpToPxSimple(7), Utils.dpToPxSimple(11),
                    Utils.dpToPxSimple(7));
            return textView;
        }
    }
}
