package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookplayer.BookPlaySettings;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.changdulib.reader.AsyncLoader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.AutoScroller;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.DayNightResources;
import com.tormelin.common.MenuBackground;
import com.tormelin.common.analytics.EventRecorder;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.util.window.WindowHost;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.push.PushUpdateManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextViewerActivity extends ViewerActivity implements WindowHost.ProgressListener {

    public static final int REQUEST_BOOKMARK = 100012;
    public static final int REQUEST_CODE_BOOK_CHANGE = 100014;
    public static final int REQUEST_CODE_THREE = 100015;
    public static final int REQUEST_CODE_FOUR = 100017;

    public static final int MODE_SCROLL = 2;
    public static final int BOTTOM_PANEL_TAG = 3;
    /**
     * Takes two arguments: the server address and the book id.
     */
    public static final String READ_USER_DO_URL_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    public static final int ACTION_CODE_CONTENTS = 1237;
    public static final int ACTION_CODE_JUMP = 1238;
    public static final int ACTION_CODE_SETTING = 1240;
    public static final int DIALOG_AUDIO_BUSY = 111;
    public static final int CODE_MINUS_5 = -5;
    public boolean autoScrolling;
    StatePanelView statePanel;
    private View settingPanel;
    private Button moreSettingButton;
    private Button fontButton;
    private Button chapterButton;
    BrightnessRegulator brightnessRegulator;
    AutoScroller autoScroller;
    ReadTimeTracker chapterHolder;
    private Button lightingButton;
    private ImageView lightnessMinView;
    private ImageView lightnessMaxView;
    private ImageView settingIconView;
    private TextView fontMinText;
    private TextView fontAddView;
    TextView progressText;
    SeekBar brightnessSeekBar;
    boolean isDayMode;
    MenuBackground menuBackground;
    boolean chapterLoaded;
    private DragGridView bottomGridView;
    DataPullover dataPullover;
    HorizontalScrollView horizontalScroll;
    AsyncLoader bookFile = null;
    TextDraw textDraw = null;
    private int sectOffset = 0;
    long lastPosition = 0L;
    /**
     * This is volatile because it may be read outside the UI thread. It is also the scroll-mode
     * flag returned by isScrollingMode().
     */
    volatile boolean chapterChanging = false;
    SeekBar progressBar = null;
    private View jumpPanel = null;
    TextView percentText = null;
    View menuView = null;
    View bottomPanel = null;
    private float progressPercent = 0.0F;
    private boolean skipMenuFlag = false;
    boolean isCatalogOpened = false;
    boolean listenScreen = false;
    BookPlayer ttsPlayer = null;
    private long lastContentsClickTime = 0L;
    /**
     * Indexed by the turn-page mode, 0 to 3.
     */
    public TextView[] chapterNameViews = new TextView[4];
    private View[] dividerViews = new View[3];
    Boolean readVoiceEnabled = true;
    View.OnClickListener actionClickListener = new ActionClickListener(this);
    public Handler handler = new ViewerHandler(this);
    GridView schemeGrid = null;
    boolean firstMenuOpen = true;
    private View.OnClickListener bookshelfClickListener = new FontSizeClickListener(this);
    private View.OnClickListener brightnessClickListener = new BrightnessClickListener(this);
    private View.OnClickListener rightClickListener = new SettingClickListener(this);
    private SeekBar.OnSeekBarChangeListener lightSeekListener = new LightSeekBarChangeListener(this);
    private View.OnClickListener searchClickListener = new SearchClickListener(this);
    private View.OnClickListener shortcutClickListener = new ShortcutClickListener(this);
    private View.OnClickListener updateClickListener = new UpdateClickListener(this);
    private View.OnClickListener centerClickListener = new ErrorReportClickListener(this);
    private View.OnClickListener turnPageClickListener = new TurnPageClickListener(this);

    /**
     * 只接受文本类文件
     */
    public class TextFileFilter implements FileFilter {
        /**
         * Accepts a file only when its name ends with one of the endings listed in the
         * fileEndingText array.
         */
        @Override
        public boolean accept(File file) {
            if (TextViewerActivity.this.matchesFileEnding(file.getName(), com.tormelin.R.array.fileEndingText)) {
                return true;
            }
            return false;
        }
    }

    private void initViews() {
        isDayMode = ReadSettings.getInstance().isDayMode();

        settingPanel = findViewById(com.tormelin.R.id.settingPanel);

        schemeGrid = (GridView) findViewById(com.tormelin.R.id.scheme);
        horizontalScroll = (HorizontalScrollView) findViewById(com.tormelin.R.id.container_view_edit_cover);
        layoutSchemeGrid();

        moreSettingButton = (Button) findViewById(com.tormelin.R.id.more_setting);

        moreSettingButton.setOnClickListener(rightClickListener);

        View more = findViewById(com.tormelin.R.id.ll_more_setting);
        more.setOnClickListener(rightClickListener);

        lightnessMinView = (ImageView) findViewById(com.tormelin.R.id.lightness_num_min);
        lightnessMaxView = (ImageView) findViewById(com.tormelin.R.id.lightness_num_max);
        fontMinText = (TextView) findViewById(com.tormelin.R.id.font_num_min);
        fontAddView = (TextView) findViewById(com.tormelin.R.id.font_num_max);
        progressText = (TextView) settingPanel.findViewById(com.tormelin.R.id.progress);
        chapterNameViews[0] = (TextView) findViewById(com.tormelin.R.id.turn_page_sim_tv);
        chapterNameViews[1] = (TextView) findViewById(com.tormelin.R.id.turn_page_sli_tv);
        chapterNameViews[2] = (TextView) findViewById(com.tormelin.R.id.turn_page_ud_tv);
        chapterNameViews[3] = (TextView) findViewById(com.tormelin.R.id.turn_page_no_tv);
        dividerViews[0] = findViewById(com.tormelin.R.id.line1);
        dividerViews[1] = findViewById(com.tormelin.R.id.line2);
        dividerViews[2] = findViewById(com.tormelin.R.id.line3);

        chapterNameViews[0].setOnClickListener(turnPageClickListener);
        chapterNameViews[1].setOnClickListener(turnPageClickListener);
        chapterNameViews[2].setOnClickListener(turnPageClickListener);
        chapterNameViews[3].setOnClickListener(turnPageClickListener);
        // The turn-page mode must be 0 to 3, because it indexes the four views above. The
        // listeners are attached first so that this click applies the stored mode.
        chapterNameViews[ReadSettings.getInstance().getTurnPageMode()].performClick();
        lightnessMinView.setOnClickListener(brightnessClickListener);
        lightnessMaxView.setOnClickListener(brightnessClickListener);
        fontMinText.setOnClickListener(bookshelfClickListener);
        fontAddView.setOnClickListener(bookshelfClickListener);
        fontButton = (Button) findViewById(com.tormelin.R.id.btn_font);
        fontButton.setOnClickListener(rightClickListener);
        lightingButton = (Button) findViewById(com.tormelin.R.id.btn_lighting);
        lightingButton.setOnClickListener(rightClickListener);
        brightnessSeekBar = ((SeekBar) findViewById(com.tormelin.R.id.light_seekBar));
        brightnessSeekBar.setOnSeekBarChangeListener(lightSeekListener);
        RichTextBuilder.attach(brightnessSeekBar, lightSeekListener);

        // initMenu, applyTheme and updateBrightnessViews run only after every view above has been
        // found.
        initMenu();
        applyTheme();
        updateBrightnessViews();

    }

    private void updateBrightnessViews() {
        if(null!=brightnessRegulator)
        {
            // The seek bar follows the stored brightness only when a regulator exists.
            brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
        }
        progressText.setText(ReadSettings.getInstance().getProgressValue()+"");
        updateLightingButton(isDayMode);
    }

    public void startReadAloud() {
        if (!Utils.hasDebugFlags(65809, 1000))
            return;
        if (chapterHolder != null) {
            String reportUrl = getIntent().getStringExtra("key_primeval_url");
            chapterHolder.reportEvent(bookId, Utils.getUrlParam(reportUrl, "dstat"));
        }
        // Scrolling is stopped before read-aloud starts, so the two never run together.
        if (chapterChanging || autoScrolling) {
            setAutoScroll(false);
            stopRolling();
        }
        // This returns early when the player is in state 1 and isWaiting() is true.
        if (ttsPlayer != null && ttsPlayer.getPlayerState() == 1 && isWaiting())
            return;
        StatisticsHelper.onEvent(this, "20011", "文本阅读_朗读");
        if (isPanelVisible())
        {
            bottomPanel.setVisibility(View.GONE);
        }
        hideMenu();

        // 朗读只支持竖屏
        if (settingContent.getScreenOrientation() != 0) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                listenScreen = true;
                setScreen(0);
                return;
            } else {
                settingContent.setScreenOrientation(0);
                setScreen(0);
            }
        }
        if (AppConfig.CHECK_TTS_PLUGIN) {

            final String packageName = getPackageName();
            if (!BookPlaySettings.hasSelectFirstSet() && packageName.compareToIgnoreCase("com.example.textapp") == 0 && Build.VERSION.SDK_INT < 21) {
                try {
                    // The flag is set before the dialog is shown, so this prompt appears at most
                    // once even if show() throws. If it throws, playback still starts below.
                    BookPlaySettings.markSelectFirstSet();
                    createFileBrowserDialog().show();
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        startVoicePlayback(true);
    }

    // 切换系统亮度与自定义亮度
    private void updateLightingButton(boolean isDayMode) {
        // The lighting button changes only when both the seek bar and the regulator exist.
        if(null!=brightnessSeekBar && null!=brightnessRegulator)
        {
            if (isDayMode) {
                lightingButton.setBackgroundDrawable(DayNightResources.getDrawable("text_more_setting_btn_nor", settingContent.isNightMode()));
            } else {
                lightingButton.setBackgroundDrawable(DayNightResources.getDrawable("text_setting_system_btn_nor_new", settingContent.isNightMode()));
            }
            brightnessRegulator.userSystemLight(isDayMode);
        }
    }

    private void setLightSeekEnabled(boolean isEnabled) {
        if(null!=brightnessSeekBar)
        {
            brightnessSeekBar.setEnabled(isEnabled);
            RichTextBuilder.refresh(brightnessSeekBar);
        }
    }

    private void initMenu() {
        // The four-item top menu, which includes update and error report, is used only for books
        // with an id that are not epub. Index 2 in refreshMenuItemState is the update item of this
        // layout.
        if (!TextUtils.isEmpty(bookId)
            && !isFileType(".epub")
            ) {
            menuBackground = new MenuBackground(this, new int[] { com.tormelin.R.string.menu_search_text, com.tormelin.R.string.menu_short_cut
                    , com.tormelin.R.string.menu_update, com.tormelin.R.string.error_report }, new String[] { "text_top_search_selector", "text_top_createcut_selector",
                    "text_top_updatetip_selector", "text_top_error_report" }, new View.OnClickListener[] { searchClickListener, shortcutClickListener,
                    updateClickListener, centerClickListener });
        } else {
            menuBackground = new MenuBackground(
                    this,
                    new int[] { com.tormelin.R.string.menu_search_text, com.tormelin.R.string.menu_short_cut },
                    new String[] { "text_top_search_selector", "text_top_createcut_selector" },
                    new View.OnClickListener[] { searchClickListener, shortcutClickListener });
        }
    }
    final void refreshMenuItemState() {

        String path = "";
        if (!TextUtils.isEmpty(bookId)) {
            path = findBookPath(bookId, "");
        } else if (!TextUtils.isEmpty(webBookId)) {
            path = findBookPath(webBookId, "");
        }

        // Only NDL files with file type 5 are checked, and only while their update notice has not
        // been clicked. The update item is highlighted when the pushed entry reports an update.
        if (!TextUtils.isEmpty(path) && CdlUtil.isNdlFile(path)) {
            BookShelfEntry bse = CdlUtil.toBookShelfEntry(path);
            if (bse != null && bse.fileType == 5) {
                boolean isClicked = PushUpdateManager.isClicked(bse.bookId);
                if (!isClicked) {
                    BookShelfEntry netBse = PushUpdateManager.findEntry(bse.bookId);
                    // If there is no pushed entry, the source type of the local entry is reset to
                    // 0.
                    if (netBse == null) {
                        bse.sourceType = 0;
                    }
                    chapterLoaded = netBse != null && netBse.hasUpdate;
                    if (chapterLoaded) {
                        menuBackground.setItemSelected(2, true);
                    } else {
                        menuBackground.setItemSelected(2, false);
                    }
                }
            }
        }
    }

    /**
     * 底部菜单项对应的图标
     */
    private int getBottomIconRes(String text_tag) {
        // Tags that match no known label get the contents icon.
        int id = com.tormelin.R.drawable.text_bottom_contents_selector;
        if (text_tag.equals(getResources().getString(com.tormelin.R.string.contents))) {
            id = com.tormelin.R.drawable.text_bottom_contents_selector;
        } else if (text_tag.equals(getResources().getString(com.tormelin.R.string.book_comment))) {
            id = com.tormelin.R.drawable.text_bottom_skip_selector;
        } else if (text_tag.equals(getResources().getString(com.tormelin.R.string.label_reader_book))) {
            id = com.tormelin.R.drawable.text_bottom_listen_selector;
        } else if (text_tag.equals(getResources().getString(com.tormelin.R.string.label_screen_scroll))) {
            id = com.tormelin.R.drawable.text_bottom_scroll_selector;
        } else if (text_tag.equals(getResources().getString(com.tormelin.R.string.head_id_setting))) {
            id = com.tormelin.R.drawable.text_bottom_setting_selector;
        }
        return id;
    }

    private void initBottomMenu() {
        bottomGridView = (DragGridView) findViewById(com.tormelin.R.id.dragGridView);
        // Dragging is disabled, so items keep the order they are built in.
        bottomGridView.setCanDrag(false);
        BottomMenuAdapter adapter = new BottomMenuAdapter(this);
        bottomGridView.setAdapter(adapter);
        // This must run after setAdapter, because loadBottomMenu casts the grid's adapter to
        // BottomMenuAdapter. With null it falls back to cached menu data.
        loadBottomMenu(null);

        bottomGridView.setOnItemClickListener(new BottomMenuItemClickListener(this));
    }

    public boolean isScrollingMode() {
        return chapterChanging;
    }

    private void requestMenuData() {
        if (TextUtils.isEmpty(bookId))
            return;
        // The cache file is "temp/80009" + bookId. loadBottomMenu and hasVoiceButton read the same
        // path, so all three must stay in step.
        String temp = StoragePaths.getAbsolutePath("temp" + File.separator + "80009" + bookId);
        NetWriter postData = new NetWriter();
        postData.append("bid", bookId);
        String url = postData.url(80009);
        dataPullover.pullData(DataPullover.Protocol.ACT, 80009, url, ProtocolData.Response_80009.class, null, temp,
                new MenuDataPullListener(this), true);
    }

    /**
     * Finds the first grid item whose text equals the comment label and sets its count. If there
     * is no such item, for example because there is no book id, nothing happens.
     */
    private void updateBookCommentCount(String commentCount) {
        ListAdapter bookListAdapter = bottomGridView.getAdapter();
        int count = bookListAdapter.getCount();
        String bookComment = ResourceUtil.getString(com.tormelin.R.string.book_comment);
        for (int i = 0; i < count; i++) {
            Object data = bookListAdapter.getItem(i);
            if (data instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) data;
                Object mapValue = map.get("item_text");
                if (bookComment.equals(mapValue)) {
                    @SuppressWarnings("unchecked")
                    Map<Object, Object> item = (Map<Object, Object>) map;
                    item.put("item_count", commentCount);
                    if (bookListAdapter instanceof BaseAdapter) {
                        ((BaseAdapter) bookListAdapter).notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    private void updateDownloadVisibility(ProtocolData.Response_80009 menuData) {
        // 处理下载按钮
        View downloadBtn = findViewById(com.tormelin.R.id.txt_download);
        // Download shows when a readuserdo action can be derived or a chapter URL exists. It is
        // then hidden again if there is no menu data or the book is multi-volume.
        boolean isShowDownload = !TextUtils.isEmpty(getReadUserDoUrl()); // 有下载url时显示
        if (hasChapterUrl())
        {
            isShowDownload = true;
        }

        if (isShowDownload) {
            // 无菜单数据或多卷时不显示
            if (menuData == null || "1".equals(menuData.isMulity)) {
                isShowDownload = false;
            }
        }

        downloadBtn.setVisibility(isShowDownload ? View.VISIBLE : View.GONE);
    }
    private void loadBottomMenu(ProtocolData.Response_80009 menuData) {
        String[] texts = getResources().getStringArray(com.tormelin.R.array.text_menu_bottom_item);
        int[] iconIds = ResourceUtil.getIntArray(com.tormelin.R.array.text_menu_bottom_item_drawable);
        String temp = StoragePaths.getAbsolutePath("temp" + File.separator + "80009" + bookId);
        if(null == menuData)
        {
            menuData = dataPullover.loadCachedData(DataPullover.Protocol.ACT, ProtocolData.Response_80009.class, temp);
        }
        // When the build flag is on, the voice button is forced on by setting the flag on the
        // loaded menu data.
        if (AppConfig.SHOW_VOICE_BUTTON && menuData != null) {
            menuData.isShowVoiceBtn = true;
        }
        // The read-aloud item needs the resource flag, menu data (fresh or cached), and the
        // server's voice flag. The comment item below needs a book id.
        boolean readAloudEnable = ResourceUtil.getBoolean(com.tormelin.R.bool.showReadVoice) && menuData != null && menuData.isShowVoiceBtn;
        boolean hasBookId = !StringUtil.isEmpty(bookId);
        String voiceRead = ResourceUtil.getString(com.tormelin.R.string.label_reader_book);
        String comment = ResourceUtil.getString(com.tormelin.R.string.book_comment);
        // The loop is sized by the icon array, so the text array must hold at least as many
        // entries.
        int count = iconIds.length;
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < count; i++) {
            boolean needAdd = true;
            if (texts[i].equals(voiceRead) && !readAloudEnable) {
                needAdd = false;
            }
            if (texts[i].equals(comment) && !hasBookId) {
                needAdd = false;
            }
            if (needAdd) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("item_image", iconIds[i]);
                data.put("item_text", texts[i]);
                data.put("item_count", "");
                datas.add(data);
            }
        }

        int dataSize = datas.size();
        BottomMenuAdapter gridAdapter = (BottomMenuAdapter) bottomGridView.getAdapter();
        gridAdapter.setData(datas);

        // There is one column per visible item, so the bar always fits in a single row.
        bottomGridView.setNumColumns(dataSize);
    }

    public boolean hasVoiceButton() {
        String temp = StoragePaths.getAbsolutePath("temp" + File.separator + "80009" + bookId);
        // This reads the cache only and returns false when nothing is cached. It does not apply
        // the SHOW_VOICE_BUTTON override that loadBottomMenu does.
        ProtocolData.Response_80009 menuData = dataPullover.loadCachedData(DataPullover.Protocol.ACT, ProtocolData.Response_80009.class, temp);
        if (menuData != null)
            return menuData.isShowVoiceBtn && ResourceUtil.getBoolean(com.tormelin.R.bool.showReadVoice);
        return false;
    }
    /**
     * Saves the item texts joined with a leading "/". For example, items "A" and "B" give "/A/B".
     * An empty text is stored as the read-aloud label. item_text must be a String.
     */
    private void saveMenuData(List<Map<String, Object>> datas) {
        if(datas!=null && datas.size()>0)
        {
            String text = "";
            String read_book = getResources().getString(com.tormelin.R.string.label_reader_book);
            for(int i = 0; i < datas.size(); i++)
            {
                String data = (String)datas.get(i).get("item_text");
                if(!TextUtils.isEmpty(data))
                {
                    text += "/" + datas.get(i).get("item_text");
                }
                else
                {
                    text += "/" + read_book;
                }
            }
            
            if(!TextUtils.isEmpty(text))
            {
                // Mode 0 is a private preference file, and commit() writes synchronously.
                SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("menu_data", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("menu_data", text);
                editor.commit();
            }
        }
    }
    
    private String loadMenuData() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("menu_data", 0);
        // Returns "" when nothing has been saved yet.
        String menuData = sp.getString("menu_data", "");
        return menuData;
    }
    public void onMenuItemClick(String text) {
        if (text.equals(getResources().getString(com.tormelin.R.string.contents))) {
            // Clicks on the contents item within 2 seconds of the last accepted one are ignored.
            // Only accepted clicks move the timestamp.
            if (System.currentTimeMillis() - lastContentsClickTime < 2000) {
                return;
            }
            lastContentsClickTime = System.currentTimeMillis();
            StatisticsHelper.onEvent(this, "20002", "文本阅读_目录");
            hideMenu(false);  // 关闭菜单栏
            // isCatalogOpened is only ever set to true here.
            if(existsChapterRecord())
            {
                isCatalogOpened = true;
            }
            
            // When opened from the chapter screen, the contents click always returns here.
            // Purchase is checked only for online read or listen actions.
            if (this.from != null && this.from.equals("chapteractivity"))  
            {
                String key_primeval_url = getIntent().getStringExtra("key_primeval_url");   
                if(key_primeval_url!=null &&(key_primeval_url.contains("ndaction:readonline") || key_primeval_url.contains("ndaction:listenonline")))
                {
                    ensurePurchased();
                }
                return;
            } 
            else if ((this.from != null && this.from.equals("online")) || (getIntent().getExtras().getString("key_primeval_url")!=null && 
                    (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))))
            {
                ensurePurchased();
                return;
            }
            else if (!TextUtils.isEmpty(webBookName)) {
                openWebBook();
                return;
            } else if (isFileType(".ndz")) {
                resetToStart();
                return;
            } else if (isFileType(".ndb")) {
                resetToStart();
                return;
            } else if (isFileType(".umd")) {
                resetToStart();
                return;
            } else if (isFileType(".chm")) {
                resetToStart();
                return;
            } else if (isFileType(".epub")) {
                resetToStart();
                return;
            } else if (isFileType(".rar") || isFileType(".zip")) {
                // Compressed books are handed to CompressFileActivity together with the current
                // chapter and position, and this activity finishes. The location and section
                // offset come from the page methods in page mode 0 and from the scroll methods
                // otherwise.
                Intent intent = new Intent(this, CompressFileActivity.class);
                intent.putExtra("compressfilepath", absolutePath);
                final String markKey = extractBookId(getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", absolutePath);
                intent.putExtra("markBookId", markKey);
                intent.putExtra("chapterIndex", chapterIndex);
                intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", chapterName);
                intent.putExtra("read_location",
                        settingContent.getPageMode() == 0 ? textDraw.getPageLocation() : textDraw.getScrollLocation());
                intent.putExtra("percent", statePanel.getPercent());
                intent.putExtra("_index",
                        settingContent.getPageMode() == 0 ? textDraw.getPageSectOffset() : textDraw.getScrollSectOffset());
                startActivity(intent);
                finish();
                return;
            } else {
                EventRecorder.record(36, 0);
                openChapterIdentify(true, 0);
            }

        } else if (text.equals(getResources().getString(com.tormelin.R.string.content_jump))) {
            StatisticsHelper.onEvent(this, "20005", "文本阅读_跳转");
            // The jump item only opens the progress panel when it is hidden. If it is already
            // visible, control falls through and the menu is hidden.
            if (jumpPanel.getVisibility() != View.VISIBLE) {
                EventRecorder.record(33, 0);
                showProgressPanel();
                return;
            }
        } else if (text.equals(getResources().getString(com.tormelin.R.string.label_reader_book))) {
            if (!readVoiceEnabled) {
                Toast.makeText(getApplicationContext(), com.tormelin.R.string.tip_robotvoice_not_support, Toast.LENGTH_SHORT).show();
                return;
            }
            startReadAloud();
        } else if (text.equals(getResources().getString(com.tormelin.R.string.label_screen_scroll))) {
            StatisticsHelper.onEvent(this, "20004", "文本阅读_滚屏");
            // chapterChanging is also what isScrollingMode() reports. When it is set, the scroll
            // item calls setAutoScroll(true) instead of entering scroll mode again.
            if (chapterChanging) {// 停止滚动
                setAutoScroll(true);
            } else {
                // The page controller is reset before switching to scrolling. Page mode 0 goes
                // through startScrollMode(). Any other mode enables scroll mode directly, turns
                // off the auto scroller and reapplies settings.
                textDraw.getPageController().reset();
                if (settingContent.getPageMode() == 0) {
                    ReadSettings.getInstance().smoothScroll = false;
                    startScrollMode();
                } else
                {
                    if (isShowTitleBar()) {
                        // Scroll model 1 selects smooth scrolling. Every other value selects
                        // stepped scrolling.
                        if (Utils.getCrollModel() == 1) {
                            ReadSettings.getInstance().smoothScroll = true;
                            setScrollMode(true);
                        } else {
                            ReadSettings.getInstance().smoothScroll = false;
                            setScrollMode(true);
                        }
                        chapterChanging = true;
                        if (autoScroller != null)
                            autoScroller.setEnabled(false);
                        applySettings();
                    } else {
                        chapterChanging = true;
                        setScrollMode(true);
                        if (autoScroller != null)
                            autoScroller.setEnabled(false);
                        applySettings();
                    }
                }
            }
        } else if (text.equals(getResources().getString(com.tormelin.R.string.head_id_setting))) {
            StatisticsHelper.onEvent(this, "20033", "文本阅读_更多");
            showSettingPanel();
            // The first time the setting panel opens in this activity, a setup task is posted 5 ms
            // later. It therefore runs after showSettingPanel() has returned.
            if (firstMenuOpen) {
                firstMenuOpen = false;
                new Handler().postDelayed(new SettingPanelInitTask(this), 5);

            }

        } else if (text.equals(getResources().getString(com.tormelin.R.string.book_comment))) {
            // Any failure while opening the detail page is logged, and the menu is still handled
            // afterwards.
            try {
               openBookDetailPage(true);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
        // skipMenuFlag lets one click keep the menu open. It is cleared after every click,
        // whatever branch ran. Branches that return early skip both the hide and the reset.
        if (menuView.getVisibility() == View.VISIBLE && !skipMenuFlag) {
            hideMenu();
        }
        skipMenuFlag = false;
    }

    final void updateReadProgress() {
        try {
            // Mode 0 is paged and mode 1 is scrolling. Any other mode keeps the previous position
            // and offset.
            switch (settingContent.getPageMode()) {
                case 0:
                    lastPosition = textDraw.getPageLocation();
                    sectOffset = textDraw.getPageSectOffset();
                    break;
                case 1:
                    lastPosition = textDraw.getScrollLocation();
                    sectOffset = textDraw.getScrollSectOffset();
                    break;
                default:
                    break;
            }

            // Percent read is readOffset / totalSize * 100, rounded to two decimals. For example,
            // 1234 of 10000 gives 12.34. The bar works in tenths of a percent, so it gets
            // round(12.34 * 10) = 123.
            progressPercent = (float) textDraw.getReadOffset()
                    / bookFile.getTotalSize()
                    * 100.0F;
            progressPercent = Math.round(progressPercent * 100) / 100.0f;
            progressBar.setProgress(Math.round(progressPercent * 10));
            percentText.setText(progressPercent + "%");
            
            // The chapter button is enabled exactly when a page turn is possible, and it is marked
            // selected when a page turn is not possible.
            chapterButton.setEnabled(textDraw.getPageController().canTurnPage());
            chapterButton.setSelected(!textDraw.getPageController().canTurnPage());
        } catch (Exception e) {
            Logger.e(e);
        }
    }
    

    private void updateBackground() {

        if (settingContent.isNightMode()) {
            findViewById(com.tormelin.R.id.btn_left).setBackgroundResource(com.tormelin.R.drawable.text_bg_night);
        } else {
            findViewById(com.tormelin.R.id.btn_left).setBackgroundResource(com.tormelin.R.drawable.text_bg_day);
        }

    }
    /**
     * mContext must be an Activity here, or the cast fails.
     */
    final void executeReadUserDo(String serverUrl, String paidStatus) {
        NdActionExecutor.executeReaduserdo(
                (Activity) mContext,
                serverUrl, paidStatus, null, new ReadUserDoListener(this), -1);

    }

    // 由原始的readonline地址拼出readuserdo下载地址
    final String getReadUserDoUrl() {
        // Builds the download action from the original online-read action. "readonline" becomes
        // "readuserdo", "&restype=5" is removed, and everything from the last comma onward becomes
        // ",10)". For example, "ndaction:readonline(U&restype=5,3)" becomes
        // "ndaction:readuserdo(U,10)". Without a comma, every ")" gets ",10)" in front of it. A
        // null or empty extra is returned unchanged.
        String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
        if (!TextUtils.isEmpty(key_primeval_url)) {
            String url = key_primeval_url.replace("readonline", "readuserdo");
            if (url.contains("&restype=5"))
                url = url.replace("&restype=5", "");
            if (url.contains(","))
                key_primeval_url = url.replace(url.substring(url.lastIndexOf(",")), ",10)");
            else {
                key_primeval_url = url.replace(")", ",10)");
            }
        }
        return key_primeval_url;
    }

}
