/*
 * Hosts a reader screen that takes a book path from the launch extras, retained state or the
 * intent's data URI, and works out which file to show based on its extension. It also moves
 * between neighbouring chapters or files by starting a new TextViewerActivity. onCreate fills the
 * fields and posts message 2, so MessageHandler calls openBook; openBook sets realPath by
 * extracting archive entries or parsing epub and chm indexes, then posts message 1, which hands
 * loading to the subclass's loadChapterContent. Reading position and bookmarks are written through
 * DbManager tables, keyed by path and chapter or, for web books, by site and book id. Online
 * chapters are fetched through the NovelChapterManager kept in roDownloader, which
 * prepareDownloader creates on first use.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.TextReaderActivity;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.chm.contents.ChmAdapterFactory;
import com.tormelin.bookread.chm.adapter.ChmIndexAdapter;
import com.tormelin.bookread.epub.EpubChapter;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.bookread.epub.EpubItem;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.epub.EpubHandler.EpubCallback;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.BookmarkDao;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.browser.comparator.FileSortComparator;
import com.tormelin.browser.compressfile.CompressFileEntry;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.compressfile.RarCompressFile;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.parser.chm.CHMIndex;
import com.tormelin.changdulib.parser.chm.ChmParser;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.setting.SettingAll;
import com.tormelin.setting.TypefaceActivity;
import com.tormelin.util.Utils;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.push.PushUpdateManager;
import com.tormelin.zone.style.AsynTask19;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply the actual page rendering through loadChapterContent, report the current
 * position through getChapterLocation, and receive every handler message this class does not
 * handle. They may also override the empty hooks further down to react to chapter edges, preloads
 * and bookmark jumps.
 */
public abstract class ViewerActivity extends TextReaderActivity {
    /**
     * These are extras keys shared by every intent that starts a viewer screen. Several methods
     * below write the same literal strings ("absolutePath", "chapterName", "chapterIndex",
     * "sectOffset") instead of using these constants, so changing a value here must be matched at
     * those call sites.
     */
    public static final String KEY_ABSOLUTE_PATH = "absolutePath";
    public static final String KEY_REAL_PATH = "real_path";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_SECT_OFFSET = "sectOffset";
    public static final String KEY_CHAPTER_NAME = "chapterName";
    public static final String KEY_ACTUAL_OFFSET = "actualOffset";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_CHAPTER_INDEX = "chapterIndex";
    public static final String KEY_PREVIOUS_CHAPTER = "previous_chapter";
    public static final String KEY_NEXT_CHAPTER = "next_chapter";
    public static final String KEY_ACTION = "action";
    public static final String KEY_IS_LAST = "isLast";
    public static final String KEY_PURCHASE_HINT = "key_purchase_hint";
    public static final String KEY_END_CONTENT_LIST = "key_end_content_list";
    public static final String KEY_AUTO_SCROLL = "key_auto_scroll";
    /**
     * Negative codes go to errorHandler: CODE_ERROR_FILE when zip or rar extraction fails,
     * CODE_ERROR_EPUB when epub parsing fails, and CODE_ERROR_CHM when the chm parser cannot be
     * opened.
     */
    public static final int CODE_ERROR_FILE = -1;
    public static final int CODE_ERROR_EPUB = -2;
    public static final int CODE_ERROR_CHM = -3;
    public static final int CODE_NOT_FOUND = 9990;
    public static final int CODE_NET_OK = 10000;
    public static final int CODE_NET_TIMEOUT = 10010;
    public static final int CODE_NET_LIMIT = 10030;
    /**
     * These are the direction codes read by fetchChapterForAction. DIRECTION_PREV and
     * DIRECTION_PREV_CHM request the chapter before the base index, DIRECTION_PREV_EDGE requests
     * the one after it, and DIRECTION_NONE requests the base index itself. Any other value
     * requests nothing.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_PREV = -1;
    public static final int DIRECTION_PREV_EDGE = -2;
    public static final int DIRECTION_PREV_CHM = -3;
    public static final String KEY_BUNDLE = "bundle";
    /**
     * This field is static, so every viewer instance shares it. openBook clears it when epub
     * parsing throws.
     */
    public static String lastErrorPath;
    public static final String KEY_AUTO_PLAYBOOK = "key_auto_playbook";
    public static final String KEY_AUTO_PLAYBOOK_FROM_BOOKSHOP = "key_auto_playbook_from_bookshop";
    public static final String KEY_JUMP_STATE = "key_jump_state";
    public static final String KEY_WEB_BOOK_NAME = "web_book_name";
    public static final String KEY_WEB_BOOK_ID = "web_book_id";
    public static final String KEY_WEB_BOOK_SITE_ID = "web_book_siteid";
    public static final String KEY_WEB_CHAPTER_INDEX = "web_chapter_index";

    public static final int MODE_TEXT = 0;
    public static final int MODE_HTML = 1;
    public static final int MODE_OTHER = 2;

    public static final int CODE_ERROR_CHAPTER = -1430;
    public static final int REQUEST_CHAPTER_SELECT = 1654;
    /**
     * This is the request code openSettings uses for both the typeface screen and the full
     * settings screen.
     */
    public static final int REQUEST_SETTING = 1655;

    public static final int JUMP_NEXT = 1;
    public static final int JUMP_PREV = 2;
    public static final int JUMP_HEAD = 3;
    public static final int JUMP_END = 4;

    /**
     * MessageHandler handles these codes together with the raw codes 1 and 2. MSG_LOAD reloads the
     * current position, MSG_PAGE forces a content reload, and MSG_BOOKMARK starts
     * NovelZoneStarter. Any new message code sent to handler must avoid 1, 2, 5, 6 and 7, or it
     * will never reach handleCustomMessage.
     */
    public static final int MSG_LOAD = 5;
    public static final int MSG_PAGE = 6;
    public static final int MSG_BOOKMARK = 7;

    public static final int DEFAULT_LIMIT = 100000;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_CACHED = 2;
    public static final int STATE_SKIPPED = 3;
    public static final int STATE_FAILED = 4;

    /**
     * A non-empty webBookName marks a web-book session. Many methods branch on it to read
     * neighbours from the web chapter table instead of the file system, and to key records by
     * webBookSiteId and webBookId.
     */
    protected String webBookName;
    protected String webBookId;
    protected String webBookSiteId;

    /**
     * Holds the last archive opened through CompressFileFactory, so repeated lookups for the same
     * path reuse one instance. The cache survives configuration changes because SavedState carries
     * it to the recreated activity.
     */
    class CompressFileCache {
        private CompressFileEntry compressFile = null;
        private String lastCompressPath = "";

        /**
         * A new archive object is created when the path is empty, differs from the last one, or
         * the cached object is null. Calling twice with "/sd/a.zip" creates it once. A following
         * call with "/sd/b.rar" replaces it. An empty path is never served from the cache, because
         * its length test forces creation on every call.
         */
        public CompressFileEntry getCompressFile(String absolutePath) {
            if ((absolutePath.length() == 0)
                    || (!lastCompressPath.equals(absolutePath))
                    || (compressFile == null)) {
                compressFile = CompressFileFactory.create(absolutePath);
            } else {
                LogUtil.debug("get CompressFile" + absolutePath);
                return compressFile;
            }
            // The path is recorded only after creation, so the next call with the same path takes
            // the cached branch. If the factory returned null, the null check sends that next call
            // back through creation.
            lastCompressPath = absolutePath;
            return compressFile;
        }
    }

    /**
     * This snapshot is returned from onRetainNonConfigurationInstance and read back in onCreate
     * through getLastNonConfigurationInstance. It carries the archive cache, a rebuilt intent that
     * points at the current chapter, and the auto-scroll and online flags across a configuration
     * change.
     */
    class SavedState {
        private CompressFileCache compressCache = null;
        private boolean retained = false;
        private Intent savedIntent = null;
        private boolean autoScroll = false;
        private boolean online = false;

        public SavedState(CompressFileCache compressCache, boolean retained,
                          Intent savedIntent, boolean autoScroll, boolean online) {
            this.compressCache = compressCache;
            this.retained = retained;
            this.savedIntent = savedIntent;
            this.autoScroll = autoScroll;
            this.online = online;
        }

        public CompressFileCache getCompressCache() {
            return this.compressCache;
        }

        public boolean isRetained() {
            return this.retained;
        }

        public Intent getSavedIntent() {
            return this.savedIntent;
        }

        public boolean isAutoScroll() {
            return this.autoScroll;
        }

        public boolean isOnline() {
            return this.online;
        }
    }

    /**
     * The no-argument Handler constructor binds this handler to the thread that creates it, which
     * is onCreate's main thread. Every case below therefore runs on the UI thread, after the
     * message that posted it has finished.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 2 is posted by onCreate and reloadFromIntent. It opens the book once the
                // activity's fields are in place.
                case 2:
                    ViewerActivity.this.openBook();
                    break;
                case MSG_LOAD:
                    ViewerActivity.this.reloadCurrent();
                    break;
                // A forced reload that fails only hides the waiting indicator. Unlike code 1, the
                // activity stays open.
                case MSG_PAGE:
                    try {
                        loadChapterContent(true);
                    } catch (Exception e) {
                        hideWaiting();
                        return;
                    }
                    break;
                case MSG_BOOKMARK:
                    AsynTask19.execute(new NovelZoneStarter(ViewerActivity.this));
                    break;
                // Code 1 is posted by openBook once realPath is set. The content is loaded first,
                // and only then is realPath checked on disk. A missing file shows parse_error with
                // absolutePath, while a thrown exception shows it with realPath; both close the
                // screen.
                case 1:
                    String txt;
                    try {
                        ViewerActivity.this.loadChapterContent(false);
                        if (TextUtils.isEmpty(realPath) || !(new File(realPath).exists())) {
                            hideWaiting();
                            txt = String.format(getString(R.string.parse_error), absolutePath);
                            Toast.makeText(ViewerActivity.this, txt, Toast.LENGTH_LONG).show();
                            ViewerActivity.this.finish();
                        }
                    } catch (Exception e) {
                        LogUtil.error(e);
                        hideWaiting();
                        txt = String.format(getString(R.string.parse_error), realPath);
                        Toast.makeText(ViewerActivity.this, txt, Toast.LENGTH_LONG).show();
                        ViewerActivity.this.finish();
                        return;
                    }
                    break;
                // Every other code reaches the subclass, including code 4, which onCreate posts
                // with a 700 ms delay and onDestroy removes.
                default:
                    ViewerActivity.this.handleCustomMessage(msg.what, msg.obj, msg.getData());
                    break;
            }
        }
    }

    /**
     * onCreate returns before creating this handler when no book path is found, so the field stays
     * null in that case. openBook and reloadCurrent check for null before posting.
     */
    protected Handler handler;
    protected String fileExtension = "";
    /**
     * Receives the CODE_ERROR_* values that openBook sends when a file cannot be opened.
     */
    private Handler errorHandler = new ViewerMessageHandler(this);
    protected SavedState savedState = null;
    protected CompressFileCache compressCache = null;
    /**
     * absolutePath is the book or archive the user opened. realPath is the file actually
     * displayed. The two are the same for plain text and HTML. realPath points to an extracted
     * cache file for zip, rar and epub, to a resolved entry for chm, and to a "temp/" text file
     * for ndb and umd.
     */
    protected String absolutePath;
    protected String realPath;
    protected String chapterName;
    protected String chapterId;
    protected String bookId;
    protected boolean purchaseHint;

    /**
     * updateChapterNeighbors fills these neighbour fields. Text and HTML files navigate by
     * nextFile and prevFile. Zip entries navigate by nextChapterName and prevChapterName. Epub
     * sets both kinds, and chm sets only the files together with chmPrevIndex and chmNextIndex.
     */
    protected File nextFile;
    protected File prevFile;
    protected String nextChapterName;
    protected String prevChapterName;
    protected String nextChapterTitle;
    protected String prevChapterTitle;
    /**
     * This list comes from the "fileList" extra when present, and otherwise from a directory or
     * archive scan. buildChapterBundle passes it on, so the next viewer skips the scan.
     */
    protected ArrayList<String> fileList;
    protected ArrayList<String> titleList;
    /**
     * This is the current chapter position for epub, chm and web books. A positive
     * KEY_WEB_CHAPTER_INDEX extra sets it in onCreate; openBook sets it for epub and chm.
     */
    protected int chapterIndex = 0;
    protected EpubItem epubBook;
    protected ChmIndexAdapter chmIndexes;
    /**
     * prepareDownloader creates this on first use, from the primeval URL and the "info" file in
     * the book's directory. It stays null while no such URL is present.
     */
    protected NovelChapterManager roDownloader;
    /**
     * Fetches the images of the online chapters that roDownloader requests.
     */
    protected IDrawablePullover chapterCallback = ImageLoader.createDrawablePullover();
    /**
     * This flag is created only at the end of onCreate. It stays null when onCreate returns early
     * for lack of a path.
     */
    protected AtomicBoolean isLoading;

    /**
     * Launch parameters are read from here. They come from the nested "bundle" of the saved
     * instance state, from the saved state itself, or from the intent's extras.
     */
    protected Bundle extras = null;
    protected Intent intent = null;
    protected ArrayList<String> filePathList = null;
    protected int filePosition = -1;
    protected String compressFilePath = null;
    protected String selectedEntry = null;
    /**
     * This copy is -1 until openBook resolves an epub or chm chapter. Zip extraction treats -1 as
     * "extract by name". Bookmarks and web records store this value as the chapter index.
     */
    protected int chapterIndexCopy = -1;
    /**
     * The chapter position used by fetchChapterSilently, loadWebChapterPath and
     * prepareDownloader(true), separate from chapterIndex.
     */
    protected int currentOnlineIndex = 0;
    protected boolean autoScrollFlag = false;
    protected String bookSource = "";
    /**
     * These chm neighbour positions are set by updateChapterNeighbors only when it finds an entry
     * with a resolvable path. jumpNext and jumpPrev pass them to openChmChapter.
     */
    protected int chmNextIndex = -1;
    protected int chmPrevIndex = -1;
    protected int onlineMode = 0;
    protected String currentChapterName;
    protected String bookPathFallback;
    protected boolean onlineFlag = false;
    /**
     * This list is rebuilt from roDownloader's chapters after each online fetch.
     * loadWebChapterPath reduces it to the one cached chapter it loads.
     */
    protected ArrayList<String> chapterNames = null;
    protected ArrayList<String> compressEntryIdList = null;
    protected String primevalUrl = null;
    protected int actualOffset = 0;
    protected boolean pendingFlag = false;
    protected String from = null;
    protected boolean chapterLoadedFlag = false;

    private ChmParser chmParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent defaultIntent = null;
        // State retained across a configuration change takes precedence over the launch intent.
        // The retained intent already holds the current chapter, stored by
        // onRetainNonConfigurationInstance.
        savedState = (SavedState) getLastNonConfigurationInstance();
        if (savedState != null) {
            compressCache = savedState.getCompressCache();
            defaultIntent = savedState.getSavedIntent();
            autoScrollFlag = savedState.isAutoScroll();
            onlineFlag = savedState.isOnline();
        }
        // Setting the intent field redirects every later getIntent() call in this class to the
        // retained intent, through the override near the end of the class.
        intent = (defaultIntent != null) ? defaultIntent : getIntent();
        // When there is saved instance state but no retained state, a nested "bundle" entry holds
        // the earlier extras. It is merged into the intent and removed from the saved state;
        // without it, the whole saved bundle serves as extras.
        if ((savedState == null) && (savedInstanceState != null)) {
            Bundle savedBundle = savedInstanceState.getBundle("bundle");
            if ((savedBundle != null) && (savedBundle instanceof Bundle)) {
                extras = savedBundle;
                this.intent.putExtras(extras);
                savedInstanceState.remove("bundle");
            } else {
                extras = savedInstanceState;
            }
        }
        // This block runs when extras are still unset, which happens whenever retained state
        // exists. With retained state and no saved instance state, getIntent() already returns the
        // retained intent, so its extras are used. With neither, the launch intent's extras are
        // used.
        if (extras == null) {
            if (savedInstanceState != null) {
                Bundle savedBundle = savedInstanceState.getBundle("bundle");
                if ((savedBundle != null) && (savedBundle instanceof Bundle)) {
                    extras = savedBundle;
                    intent.putExtras(extras);
                    savedInstanceState.remove("bundle");
                } else {
                    extras = savedInstanceState;
                }
            } else {
                extras = getIntent().getExtras();
            }
        }

        if (extras != null) {
            this.webBookName = extras.getString(KEY_WEB_BOOK_NAME);
            this.webBookId = extras.getString(KEY_WEB_BOOK_ID);
            this.webBookSiteId = extras.getString(KEY_WEB_BOOK_SITE_ID);
            // getInt yields 0 when the key is missing, so only a positive web chapter index
            // replaces chapterIndex. updateChapterId gives "" here because roDownloader has not
            // been created yet.
            int webIndex = extras.getInt(KEY_WEB_CHAPTER_INDEX);
            if(webIndex > 0) {
                this.chapterIndex = webIndex;
                updateChapterId();
            }

            // realPath starts equal to the opened path; openBook replaces it for formats that need
            // extraction or resolution.
            absolutePath = extras.getString(KEY_ABSOLUTE_PATH);
            realPath = absolutePath;
            chapterName = extras.getString(KEY_CHAPTER_NAME);
            purchaseHint = extras.getBoolean(KEY_PURCHASE_HINT);
            filePathList = extras.getStringArrayList("filePathList");
            filePosition = extras.getInt("filePosition");
            compressFilePath = extras.getString("compressFileAbsolutePath");
            compressEntryIdList = extras.getStringArrayList("compressEntryIdList");
            primevalUrl = extras.getString("key_primeval_url");
            from = extras.getString("from");
            actualOffset = extras.getInt("actualOffset");
        }
        // When the extras carry no path, the path part of the intent's data URI is used instead.
        if ((absolutePath == null) && (getIntent().getData() != null)) {
            absolutePath = getIntent().getData().getPath();
            realPath = absolutePath;
        }
        // Without a path, the method returns before handler and isLoading exist, so no book is
        // opened.
        if (absolutePath == null) {
            return;
        }
        // The extension runs from the last '.' in the lower-cased path and keeps the dot. For
        // example, "/sd/Book.TXT" gives ".txt", which is the form isFileType compares against. A
        // path with no dot keeps the previous value, initially "".
        int index = absolutePath.lastIndexOf('.');
        fileExtension = index >= 0 ? absolutePath.toLowerCase().substring(index) : fileExtension;
        handler = new MessageHandler();
        // Code 4 goes to handleCustomMessage after 700 ms, and onDestroy removes it if it is still
        // pending. Code 2 is queued behind onCreate, so openBook runs only after creation
        // completes.
        handler.sendMessageDelayed(Message.obtain(handler, 4, Integer.valueOf(0)), 700);
        handler.sendEmptyMessage(2);

        // For a web book, the bookmark message starts NovelZoneStarter on AsynTask19. The stored
        // read settings for the site and book are then updated with 0, 0 as the position.
        if (!TextUtils.isEmpty(webBookName)) {
            handler.sendEmptyMessage(MSG_BOOKMARK);
        }

        if (!TextUtils.isEmpty(webBookName)) {
            DbManager.getReadSettingsDb().updateReadPosition(webBookSiteId, webBookId, 0, 0);
        }

        isLoading = new AtomicBoolean(false);
    }

    @Override
    protected void onDestroy() {
        // Only the delayed code 4 is removed here; it is the one message onCreate schedules with a
        // delay.
        if (handler != null) {
            handler.removeMessages(4);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Rebuilds an intent aimed at TextViewerActivity so that the recreated activity reopens
        // the same book and chapter through onCreate's retained-state path.
        savedState = null;

        Intent savedIntent = new Intent(this, TextViewerActivity.class);
        Bundle data = new Bundle();

        // Starts from the current intent's extras, so every launch parameter carries over and only
        // the path and chapter keys are overwritten.
        if (intent.getExtras() != null) {
            data = intent.getExtras();
        }
        data.putString(KEY_ABSOLUTE_PATH, absolutePath);

        // Chapter 0 is not written, so the extras keep whatever index they held. Web books store
        // the index under KEY_WEB_CHAPTER_INDEX along with the chapter name, which onCreate reads
        // back into chapterIndex.
        if (chapterIndex > 0) {
            if (TextUtils.isEmpty(webBookName)) {
                data.putInt(KEY_CHAPTER_INDEX, chapterIndex);
            } else {
                data.putInt(KEY_WEB_CHAPTER_INDEX, chapterIndex);
                data.putString(KEY_CHAPTER_NAME, chapterName);
            }
        }
        savedIntent.putExtras(data);
        savedState = new SavedState(compressCache, true, savedIntent, autoScrollFlag, onlineFlag);
        return savedState;
    }

    protected void openBook() {
        // reloadFromIntent can post code 2 even when it found no path, so the intent's data string
        // is tried here as a last resort.
        if (absolutePath == null) {
            absolutePath = getIntent().getDataString();
            realPath = absolutePath;
        } else if (hasFileEnding(R.array.fileEndingText)) {
            realPath = absolutePath;
        } else if (hasFileEnding(R.array.fileEndingHTML)) {
            realPath = absolutePath;
        } else if (isFileType(".chm")) {
            try {
                // A null parser means the chm file could not be opened. The error code is sent and
                // the screen closes before anything is read from the index.
                chmParser = ChmParser.open(absolutePath);
                if (chmParser == null) {
                    errorHandler.sendEmptyMessage(CODE_ERROR_CHM);
                    finish();
                    return;
                }

                HistoryDb db = DbManager.getReadRecordDb();
                try {
                    // Image extensions are passed to the parser only when the read-record table
                    // reports no history for this path. A failure in that check is logged and
                    // parsing continues.
                    if (db.hasNoHistory(absolutePath)) {
                        String[] imagesExt = getResources().getStringArray(R.array.fileEndingImage);
                        chmParser.setImageExtensions(imagesExt);
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                }

                chmIndexes = ChmAdapterFactory.create(chmParser);
                // The start chapter comes from the intent, then from history, and is moved forward
                // to the first entry with a path. chapterIndexCopy mirrors it for bookmarks and
                // records.
                int index = findStartChapter();
                this.chapterIndex = index;
                this.chapterIndexCopy = this.chapterIndex;
                updateChapterId();
                CHMIndex chm = chmIndexes.getChmIndex(index);
                if (chm != null) {
                    chapterName = chm.getTitle();

                    String path = chm.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // Entry paths may use backslashes, so they are converted to '/' before the
                        // parser resolves them. An entry with an empty path, or no entry at that
                        // index, falls back to displaying absolutePath.
                        path = path.replace('\\', '/');
                        realPath = chmParser.resolvePath(path);
                    } else {
                        realPath = absolutePath;
                    }
                } else {
                    realPath = absolutePath;
                }
            } catch (Exception e) {
                LogUtil.error(e);
            }
        } else if (isFileType(".zip")) {
            // The cache path depends on the archive and the entry name. Extraction runs only when
            // that file is missing, so reopening an entry reuses the earlier extraction. When
            // chapterIndexCopy is -1 the entry is extracted by name; otherwise it is extracted
            // with that index.
            String zipPath = ZipCompressFile.getCachePath(absolutePath, chapterName);
            File file = new File(zipPath);
            if (!file.exists()) {
                try {
                    ensureCompressCache();
                    ZipCompressFile zf = (ZipCompressFile) compressCache.getCompressFile(absolutePath);
                    if (chapterIndexCopy == -1) {
                        zf.extract(chapterName, zipPath);
                    } else {
                        zf.extractChapter(chapterName, zipPath, chapterIndexCopy);
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                    errorHandler.sendEmptyMessage(CODE_ERROR_FILE);
                    finish();
                    return;
                }
            }
            realPath = zipPath;
        } else if (isFileType(".rar")) {
            // rar entries are extracted from compressFilePath, the archive passed in the extras,
            // rather than from absolutePath. Extraction runs on every open, and both a false
            // result and an exception close the screen with CODE_ERROR_FILE.
            String rarPath = RarCompressFile.getCachePath(compressFilePath, chapterName);
            try {
                ensureCompressCache();
                RarCompressFile zf = (RarCompressFile) compressCache.getCompressFile(compressFilePath);
                if (!zf.extract(chapterName, rarPath, false)) {
                    errorHandler.sendEmptyMessage(CODE_ERROR_FILE);
                    finish();
                    return;
                }
            } catch (Exception e) {
                LogUtil.error(e);
                errorHandler.sendEmptyMessage(CODE_ERROR_FILE);
                finish();
                return;
            }
            realPath = rarPath;
        } else if (isFileType(".ndb")) {
            // The text copy is looked up under "temp/" using the file name with ".ndb" replaced by
            // ".txt". For example, "/sd/books/a.ndb" becomes "temp/a.txt". When StoragePaths
            // cannot find it, the relative name itself becomes realPath.
            String temptxt = "temp/" + absolutePath.substring(absolutePath.lastIndexOf("/") + 1).replace(".ndb", ".txt");
            String p = StoragePaths.find(temptxt);
            if (p != null) {
                realPath = p;
            } else {
                realPath = temptxt;
            }
        } else if (isFileType(".umd")) {
            // The umd name is cut at its last dot, so "/sd/books/b.umd" looks for "temp/b.txt".
            // When that file is not found, the relative name is kept, the same way as for ndb.
            String temptxt = "temp/" + absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.lastIndexOf(".")) + ".txt";
            realPath = StoragePaths.find(temptxt);
            if (realPath == null) {
                realPath = temptxt;
            }
        } else if (isFileType(".epub")) {
            try {
                epubBook = EpubParser.parse(absolutePath);
                // The chapter index comes from the intent extra, with 0 as the default. The book
                // id is taken from the epub metadata only when none was provided.
                // updateChapterNeighbors(false) then fills the previous and next chapter files.
                int index = getIntent().getIntExtra("chapterIndex", 0);
                this.chapterIndex = index;
                this.chapterIndexCopy = this.chapterIndex;
                updateChapterId();
                EpubChapter epub = epubBook.getChapter(index);
                String epubPath = StoragePaths.getAbsolutePath("temp/" + epubBook.getBookDir() + epub.getFileName());
                if (TextUtils.isEmpty(bookId)) {
                    bookId = epubBook.getMetadata().getBookId();
                }
                chapterName = epub.getTitle();
                realPath = epubPath;
                updateChapterNeighbors(false);
            } catch (Exception e) {
                // On an epub failure the method returns without calling finish and without posting
                // code 1. Whatever errorHandler does with CODE_ERROR_EPUB decides what happens to
                // the screen.
                lastErrorPath = null;
                LogUtil.error(e);
                errorHandler.sendEmptyMessage(CODE_ERROR_EPUB);
                return;
            }
        }
        // Covers the data-string fallback at the top, which can still leave no path.
        if (absolutePath == null) {
            return;
        }
        // ViewerInitTask is started before code 1 is queued. chapterLoadedFlag is set only when a
        // handler exists to post that message.
        new ViewerInitTask(this).execute();
        if (handler != null) {
            handler.sendEmptyMessage(1);
            chapterLoadedFlag = true;
        }
    }

    private void ensureCompressCache() {
        // The cache may already exist from SavedState after a configuration change. It is created
        // only when absent, so the archive object is kept for later lookups.
        if (compressCache == null) {
            compressCache = new CompressFileCache();
        }
    }

    /**
     * Runs on MSG_LOAD. The neighbours are recomputed with forceLoad set, which is passed on to
     * the downloader for online books, and then a forced content reload is queued with MSG_PAGE.
     */
    protected void reloadCurrent() {
        if (absolutePath == null) {
            absolutePath = getIntent().getDataString();
            bookPathFallback = absolutePath;
        } else {
            hasFileEnding(R.array.fileEndingText);
        }
        if (absolutePath == null) {
            return;
        }
        updateChapterNeighbors(true);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_PAGE);
            chapterLoadedFlag = true;
        }
    }

    protected int findStartChapter() {
        // The start index comes from the intent's chapterIndex extra, then from the history item's
        // offset, and is clamped to 0. It then moves forward to the first index whose entry has a
        // path. For example, with no extra, history offset 3, pathless entries 3 and 4, and entry
        // 5 with a path, the result is 5. When no later entry has a path, the starting value is
        // returned.
        int index = getIntent().getIntExtra(KEY_CHAPTER_INDEX, -1);

        if (index < 0) {
            HistoryItem item = findHistoryItem();
            if (item != null) {
                index = item.getOffset();
            }
        }

        if (index < 0) {
            index = 0;
        }

        for (int i = index; i < chmIndexes.getCount(); i++) {
            CHMIndex chm = chmIndexes.getChmIndex(i);
            if (chm.getPath() != null) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * This is an exact comparison with the lower-cased extension, dot included, so callers pass
     * ".zip" and not "zip" or "ZIP".
     */
    public boolean isFileType(String type) {
        return fileExtension.equals(type);
    }

    /**
     * Tests only the extension of the opened path against the suffix list in the given
     * string-array resource.
     */
    protected boolean hasFileEnding(int resId) {
        return matchesSuffixResId(fileExtension, resId);
    }


    /**
     * A plain, case-sensitive String.endsWith check.
     */
    protected boolean endsWithSuffix(String path, String suffix) {
        return path.endsWith(suffix);
    }

    protected boolean matchesSuffixResId(String path, int resId) {
        return Utils.endsWithAnySuffix(path, resId);
    }

    /**
     * Returns true at the first resource whose suffix list matches. An empty array gives false.
     */
    boolean matchesAnySuffix(String path, int[] suffixResIds) {
        for (int suffixResId : suffixResIds) {
            if (matchesSuffixResId(path, suffixResId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null chapter flags every history row of the path. Otherwise rows are flagged by chapter
     * using the chapterName parameter. The new record always starts at
     * location -1 with 0 percent.
     */
    protected void saveHistoryEntry(String absolutePath, String chapterName) {
        // The old rows are flagged before the new record is saved, so the record written below is
        // not among those flagged.
        HistoryItem history = new HistoryItem();

        history.setFilePath(absolutePath);
        if (chapterName == null) {
            DbManager.getReadRecordDb().flagHistoryDeleted(absolutePath);
        } else {
            DbManager.getReadRecordDb().flagHistoryByChapter(absolutePath, chapterName);
        }
        history.setLocation(-1L);
        history.setContent("");
        history.setPercent(0);
        history.setTime(System.currentTimeMillis());
        history.setOffset(0);
        history.setChapterName(chapterName);

        DbManager.getReadRecordDb().saveHistoryRecord(history);
    }

    /**
     * Synchronized, so concurrent saves from the UI and background work do not interleave their
     * flag-then-insert steps. When chapterInfo is given, its name, index and path replace the
     * current ones; epub files always record absolutePath. Any exception in the main branch is
     * logged and the save is dropped.
     */
    protected synchronized void saveRecord(String content, long location, float percent,
                                         int actualOffset, BookChapterInfo chapterInfo) {
        String cn = (chapterInfo == null) ? chapterName : chapterInfo.chapterName;
        int index = (chapterInfo == null) ? chapterIndex : chapterInfo.chapterIndex;
        String path = (chapterInfo == null || isFileType(".epub")) ? absolutePath : chapterInfo.filePath;

        String chapterNameTmp = cn;
        // An image entry inside a zip or rar only updates read progress on the outer archive,
        // under compressFilePath, and returns without a history row.
        boolean imgPath = ((isFileType(".zip")) || (isFileType(".rar"))) && matchesSuffixResId(chapterNameTmp, R.array.fileEndingImage);

        int historyKind = 0;
        if (imgPath) {
            DbManager.getReadRecordDb().updateReadProgress(compressFilePath, chapterNameTmp, index, 0);
            return;
        }

        // Web books take a separate path that keys the record by site and book id.
        if (!TextUtils.isEmpty(webBookName)) {
            saveWebRecord(content, location, percent, actualOffset);
            return;
        }

        try {
            // A history row is written only when the intent has extras; without them nothing is
            // saved.
            if ((getIntent() != null) && (getIntent().getExtras() != null)) {
                String from = getIntent().getExtras().getString("from");
                // For the known book formats, earlier rows for the path are flagged. Online text
                // books, or text books opened from "chapteractivity" with a book id, also flag
                // rows by type and book and drop the path's chapter records. Any other extension
                // is flagged by chapter name instead.
                if ((hasFileEnding(R.array.fileEndingText)) || (hasFileEnding(R.array.fileEndingHTML)) || (isFileType(".ndb")) || (isFileType(".epub")) || (isFileType(".umd")) || (isFileType(".zip")) || (isFileType(".rar")) || (isFileType(".chm"))) {
                    if ((hasFileEnding(R.array.fileEndingText)) && ((isOnlineReading()) || ((from != null) && (from.equals("chapteractivity")))) && (this.bookId != null) && (!this.bookId.equals(""))) {
                        DbManager.getReadRecordDb().flagHistoryDeleted(path);
                        DbManager.getReadRecordDb().flagHistoryByTypeAndBook(onlineMode, bookSource, this.bookId);
                        DbManager.getReadRecordDb().deleteChapterRecords(path);
                    } else {
                        DbManager.getReadRecordDb().flagHistoryDeleted(path);
                    }
                } else {
                    DbManager.getReadRecordDb().flagHistoryByChapter(path, cn);
                }

                HistoryItem history = new HistoryItem();
                history.setFilePath(path);
                history.setLocation(location);
                history.setContent(content);
                // percent is a fraction that is turned into a whole percentage by truncation. For
                // example, 0.4567F gives 45.
                history.setPercent((int) (percent * 100.0F));
                history.setTime(System.currentTimeMillis());
                history.setOffset(actualOffset);
                history.setChapterIndex(index);
                history.setBookId(this.bookId);
                history.setSiteId(this.bookSource);
                history.setOnlineMode(onlineMode);

                // The action URL is built from the primeval URL. When no book id is set, the
                // "bookid=" parameter of that URL supplies one.
                String action = Utils.buildNdFunctionUrl(getIntent().getStringExtra("key_primeval_url"));
                if ((history.getBookId() == null) || (history.getBookId().equals(""))) {
                    history.setBookId(extractBookId(action));
                }
                history.setUrl(action);

                // The kind comes from the action URL. An empty URL gives -1, "ndaction:readonline"
                // or "ndaction:listenonline" gives 0, "ndaction:readcomic" gives 1, and
                // "ndaction:readbook" or "ndaction:listenbook" gives 2; anything else gives -1.
                // These contains checks are case-sensitive, unlike isOnlineReading.
                if ((action == null) || (action.equals(""))) {
                    historyKind = -1;
                } else if ((action.contains("ndaction:readonline")) || (action.contains("ndaction:listenonline"))) {
                    historyKind = 0;
                } else if (action.contains("ndaction:readcomic")) {
                    historyKind = 1;
                } else if ((action.contains("ndaction:readbook")) || (action.contains("ndaction:listenbook"))) {
                    historyKind = 2;
                } else {
                    historyKind = -1;
                }
                history.setKind(historyKind);
                history.setType(1);

                // setOffset above took the actualOffset parameter, while this stores the field of
                // the same name. The two can differ.
                history.setActualOffset(this.actualOffset);
                // Text and HTML records store the file name as the chapter name. umd and ndb look
                // the name up at location plus actualOffset after the original location was
                // already stored. For example, location 1000 with offset 200 looks up position
                // 1200 but records 1000.
                if ((hasFileEnding(R.array.fileEndingText)) || (hasFileEnding(R.array.fileEndingHTML))) {
                    history.setChapterName(path.substring(path.lastIndexOf('/') + 1));
                } else if (isFileType(".umd")) {
                    location += actualOffset;
                    String chapterN = UMDContents.getChapterName(location);
                    history.setChapterName(chapterN);
                } else if (isFileType(".ndb")) {
                    location += actualOffset;
                    String chapterN = null;
                    // ndb chapter data is loaded on demand so that getChapterName has data to
                    // search.
                    if (!NdbType1Activity.isChapterDataLoaded(path)) {
                        NdbType1Activity.loadBookData(path);
                    }
                    chapterN = NdbType1Activity.getChapterName(location);
                    history.setChapterName(chapterN);
                } else {
                    history.setChapterName(cn);
                }
                DbManager.getReadRecordDb().saveHistoryRecord(history);

                // Online reading, and books opened from "chapteractivity", also get a per-chapter
                // record alongside the history row.
                if ((isOnlineReading()) || ((from != null) && (from.equals("chapteractivity")))) {
                    DbManager.getReadRecordDb().addChapterRecord(history);
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    private void saveWebRecord(String content, long location, float percent, int actualOffset) {
        // Deletes the earlier history rows for this site and book before writing, so each web book
        // keeps a single current record.
        DbManager.getReadRecordDb().deleteHistoryBySite(webBookSiteId, webBookId);
        HistoryItem history = new HistoryItem();
        history.setFilePath(absolutePath);
        history.setLocation(location);
        history.setContent(content);
        history.setPercent((int) (percent * 100.0F));
        history.setTime(System.currentTimeMillis());
        history.setOffset(actualOffset);
        // chapterIndexCopy is set only by openBook's epub and chm branches; for other formats it
        // still holds -1 here.
        history.setChapterIndex(chapterIndexCopy);
        history.setBookId(webBookId);
        history.setSiteId(webBookSiteId);
        history.setOnlineMode(onlineMode);
        history.setType(1);
        history.setUrl("db_web_book_" + webBookName);
        history.setActualOffset(this.actualOffset);

        history.setChapterName(chapterName);

        // The record is written through the read-record table's addBookmark, not the offline
        // bookmark DAO. The book cache is then updated with this path and book id and the flag
        // true.
        DbManager.getReadRecordDb().addBookmark(history);
        DbManager.getBookCacheDb().updateReadTimeOrInsert(absolutePath, webBookId, true);
    }

    protected void saveProgress() {
        try {
            // The subclass reports the position. Nothing is saved when it returns null or a
            // location without chapter info. The location's path fills saveRecord's content
            // argument, and its index fills the actualOffset argument.
            ChapterLocation currentChapter = getChapterLocation();
            if ((currentChapter != null) && (currentChapter.info != null)) {
                saveRecord(currentChapter.path, currentChapter.offset, currentChapter.percent, currentChapter.index, currentChapter.info);
                String url = getIntent().getStringExtra("key_primeval_url");
                // When a primeval URL exists and the purchase hint setting is off, a download task
                // with status 1 is stored for the URL and book id. It is inserted when queryStatus
                // returns -1 and updated otherwise. Any failure is logged as a warning.
                if ((url != null) && (!Utils.isPurchaseHintEnabled())) {
                    url = Utils.buildNdFunctionUrl(url);
                    String book_id = extractBookId(url);
                    DownloadTaskDb dDB = DbManager.getDownloadTaskDb();
                    if (dDB.queryStatus(url, book_id) == -1) {
                        dDB.insertRecord(url, book_id, 1);
                    } else {
                        dDB.updateRecord(url, book_id, 1);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.warn(e);
        }
    }

    protected HistoryItem findHistoryItem() {
        // Looks up by realPath, which for archives and epub is the extracted file, not the path
        // the user opened.
        return DbManager.getReadRecordDb().findHistoryByPath(realPath);
    }

    /**
     * Returns true only when the bookmark is inserted. Duplicates and failed inserts show a toast
     * and return false. Only Resources.NotFoundException is caught, so any other exception reaches
     * the caller.
     */
    protected boolean addBookmark(String content, long location, float percent, int actualOffset) {
        boolean result = false;
        BookmarkDao dao = DbManager.getOfflineDb();
        Bookmark bookmark = new Bookmark();

        bookmark.setLocation(location);
        bookmark.setContent(content);
        bookmark.setPercent((int) (percent * 100.0F));
        bookmark.setTime(System.currentTimeMillis());
        bookmark.setOffset(actualOffset);
        int historyKind = -1;
        // This local variable hides the primevalUrl field and reads the extra directly. The kind
        // is derived from that raw URL with the same mapping saveRecord uses.
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");
        if ((primevalUrl != null) && (!primevalUrl.equals(""))) {
            if ((primevalUrl.contains("ndaction:readonline")) || (primevalUrl.contains("ndaction:listenonline"))) {
                historyKind = 0;
            } else if (primevalUrl.contains("ndaction:readcomic")) {
                historyKind = 1;
            } else if ((primevalUrl.contains("ndaction:readbook")) || (primevalUrl.contains("ndaction:listenbook"))) {
                historyKind = 2;
            } else {
                historyKind = -1;
            }
        }
        bookmark.setKind(historyKind);
        bookmark.setType(1);

        bookmark.setActualOffset(this.actualOffset);
        // Non-web bookmarks are always stored against the opened path, not realPath.
        String saveAddr = absolutePath;
        if (isFileType(".chm")) {
            bookmark.setChapterIndex(chapterIndexCopy);
            bookmark.setChapterName(chapterName);
        } else if (isFileType(".epub")) {
            bookmark.setChapterIndex(chapterIndexCopy);
            bookmark.setChapterName(chapterName);
        } else {
            // For .txt files, web books store the chapter name and local files store the file
            // name. Other types outside chm and epub use chapterName, and zip additionally records
            // chapterIndexCopy.
            if (isFileType(".txt")) {
                bookmark.setChapterIndex(chapterIndexCopy);
                if (!TextUtils.isEmpty(webBookName)) {
                    bookmark.setChapterName(chapterName);
                } else {
                    bookmark.setChapterName(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
                }
            } else {
                bookmark.setChapterName(this.chapterName);
            }

            if (isFileType(".zip")) {
                bookmark.setChapterIndex(chapterIndexCopy);
            }
        }

        if (!TextUtils.isEmpty(webBookName)) {
            bookmark.setFilePath(absolutePath);
            bookmark.setBookId(webBookId);
            bookmark.setUrl("db_web_book_" + webBookName + "_" + webBookSiteId);
        } else {
            bookmark.setFilePath(saveAddr);
            bookmark.setBookId(bookId);
            bookmark.setUrl(primevalUrl);
            String action = Utils.buildNdFunctionUrl(primevalUrl);
            if ((bookmark.getBookId() == null) || (bookmark.getBookId().equals(""))) {
                bookmark.setBookId(extractBookId(action));
            }
        }

        try {
            // Non-web books are always checked for duplicates by path, content, offset, chapter
            // index, location, time and type. Web books, whose URL is never empty here, are
            // checked by book id instead.
            if ((bookmark.getUrl() == null) || (bookmark.getUrl().equals("")) || (TextUtils.isEmpty(webBookName))) {
                if (dao.hasBookmarkByPath(saveAddr, content, bookmark.getOffset(), bookmark.getChapterIndex(), bookmark.getLocation(), bookmark.getTime(), bookmark.getType())) {
                    Toast.makeText(this, R.string.textBrowser_label_bookMarkExistAlready,
                            Toast.LENGTH_LONG).show();
                    return false;
                }
            } else if (dao.hasBookmark(bookmark.getBookId(), bookmark.getOffset(), content, bookmark.getLocation(), bookmark.getTime(), bookmark.getType())) {
                Toast.makeText(this, R.string.textBrowser_label_bookMarkExistAlready, Toast.LENGTH_LONG).show();
                return false;
            }

            if (dao.insert(bookmark)) {
                result = true;
                Toast.makeText(this, R.string.textBrowser_label_addSuccess,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.textBrowser_label_addFail, Toast.LENGTH_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            LogUtil.error(e);
        }

        return result;
    }

    /**
     * Receives every message code that MessageHandler does not handle itself, including code 4
     * posted by onCreate and reloadFromIntent.
     */
    protected abstract void handleCustomMessage(int what, Object object, Bundle data);

    /**
     * Called on the main thread with false for code 1 and true for MSG_PAGE. An exception after
     * code 1 closes the screen, while one after MSG_PAGE only hides the waiting indicator.
     */
    protected abstract void loadChapterContent(boolean isForce) throws Exception;

    /**
     * saveProgress uses this position. Returning null, or a location without info, skips saving.
     */
    protected abstract ChapterLocation getChapterLocation();

    protected void onLoadStart() {

    }

    protected void onLoadEnd() {

    }

    /**
     * Called when jumpNext finds no next chapter, or when a web book lacks the rows it needs.
     */
    protected void onChapterEdge() {

    }

    /**
     * Called just before a neighbouring text file is opened by jumpPrev or jumpNext.
     */
    protected void onPreloadHook() {

    }

    protected boolean isSpecialFlow() {
        return false;
    }

    /**
     * Called with a bookmark location when a .txt book jumps to a bookmark instead of another
     * file.
     */
    protected void onChapterJump(long offset) {

    }

    //<editor-fold desc="Navigation">
    private void updateChapterNeighbors(boolean forceLoad) {
        // Sets the neighbour fields for the current format. Online books ensure a downloader
        // exists through a DIRECTION_NONE fetch and clear all neighbours. Text and HTML files use
        // sibling files, zip uses entry names, epub uses its index, and chm scans its index. Any
        // exception is logged at info level and leaves the fields partly set.
        try {
            if (isOnlineReading()) {
                if (roDownloader == null) {
                    fetchChapter(0, false, false, forceLoad, true, false, null, null);
                }
                nextFile = null;
                prevFile = null;
                nextChapterName = null;
                prevChapterName = null;
            } else if (hasFileEnding(R.array.fileEndingText) || hasFileEnding(R.array.fileEndingHTML)) {
                // The "fileList" extra takes precedence. Without it, files accepted by
                // TextFileFilter in the opened file's directory are listed and sorted with
                // FileSortComparator.
                fileList = extras.getStringArrayList("fileList");
                if (fileList == null) {
                    File videoDir = new File(absolutePath);
                    File videoFiles[] = videoDir.getParentFile()
                            .listFiles(new TextFileFilter(this));
                    if ((videoFiles == null) || (videoFiles.length == 0)) {
                        nextFile = null;
                        prevFile = null;
                    }
                    FileSortComparator comparator = new FileSortComparator();
                    if (videoFiles != null)
                        Arrays.sort(videoFiles, comparator);
                    if (fileList == null)
                        fileList = new ArrayList<String>();
                    if (videoFiles != null) {
                        int j;
                        for (j = 0; j < videoFiles.length; j++) {
                            File videoName = videoFiles[j];
                            fileList.add(videoName.getAbsolutePath());
                        }
                    }
                }
                // A list of one file or none has no neighbours. Otherwise the files next to
                // absolutePath become the neighbours. For example, [a, b, c] with b open gives
                // prev a and next c. Web books skip this step because jumpPrev and jumpNext read
                // the web chapter table instead. A path missing from the list leaves the earlier
                // values.
                if (fileList.size() <= 1) {
                    nextFile = null;
                    prevFile = null;
                } else if (TextUtils.isEmpty(webBookName)) {
                    for (int j = 0; j < fileList.size(); j++)
                        if (fileList.get(j).equals(absolutePath)) {
                            if (j == fileList.size() - 1)
                                nextFile = null;
                            else
                                nextFile = new File(fileList.get(j + 1));
                            if (j == 0)
                                prevFile = null;
                            else
                                prevFile = new File(fileList.get(j - 1));
                        }
                }
                // Text files navigate by File, so the name neighbours are cleared.
                nextChapterName = null;
                prevChapterName = null;
            } else if (isFileType(".zip")) {
                // Entries accepted by ArchiveEntryFilter are sorted and stored by entry name. A
                // listing IOException leaves an empty list. chapterName must equal an entry name
                // exactly for neighbours to be found.
                fileList = extras.getStringArrayList("fileList");
                if (fileList == null) {
                    ensureCompressCache();
                    ZipCompressFile zf = (ZipCompressFile) compressCache.getCompressFile(absolutePath);
                    int k;
                    ArrayList entries;
                    try {
                        entries = zf.listEntries(new ArchiveEntryFilter(this));
                    } catch (IOException e) {
                        LogUtil.error(e);
                        entries = null;
                    }
                    fileList = new ArrayList<String>();
                    FileSortComparator comparator = new FileSortComparator();
                    if (entries != null) {
                        Collections.sort(entries, comparator);
                        for (k = 0; k < entries.size(); k++) {
                            org.apache.tools.zip.ZipEntry zipEntry = (org.apache.tools.zip.ZipEntry) entries
                                    .get(k);
                            fileList.add(zipEntry.getName());
                        }
                    }
                }
                int k = 0;
                while (k < fileList.size()) {
                    if (chapterName.equals(fileList.get(k))) {
                        if (k == fileList.size() - 1)
                            nextChapterName = null;
                        else
                            nextChapterName = fileList.get(k + 1);
                        if (k == 0)
                            prevChapterName = null;
                        else
                            prevChapterName = fileList.get(k - 1);
                    }
                    k++;
                }
                // zip navigation uses entry names within the same archive, so the file neighbours
                // are cleared.
                prevFile = null;
                nextFile = null;
            } else if (isFileType(".epub")) {
                // The previous chapter is looked up only when chapterIndex is at least 1 and
                // chapterIndex-1 is below the chapter count. At chapter 0 the previous fields are
                // left as they were. The neighbour files live under "temp/" plus the book
                // directory and the chapter file name.
                if (chapterIndex - 1 >= 0
                        && chapterIndex - 1 < epubBook.getChapterCount()) {
                    int prevIndex = epubBook.getPrevIndex(chapterIndex);
                    EpubChapter sectInfo = epubBook.getChapter(prevIndex);
                    if (sectInfo != null) {
                        prevChapterName = sectInfo.getFileName();
                        prevChapterTitle = sectInfo.getTitle();
                        String epubPath = "temp/" + epubBook.getBookDir()
                                + sectInfo.getFileName();
                        prevFile = new File(StoragePaths.getAbsolutePath(epubPath));
                    } else {
                        prevFile = null;
                    }
                }
                if (chapterIndex + 1 >= 0
                        && chapterIndex + 1 < epubBook.getChapterCount()) {
                    int nextIndex = epubBook.getNextIndex(chapterIndex);
                    EpubChapter sectInfo = epubBook.getChapter(nextIndex);
                    if (sectInfo != null) {
                        nextChapterName = sectInfo.getFileName();
                        nextChapterTitle = sectInfo.getTitle();
                        String epubPath = "temp/" + epubBook.getBookDir()
                                + sectInfo.getFileName();
                        nextFile = new File(StoragePaths.getAbsolutePath(epubPath));
                    } else {
                        nextFile = null;
                    }
                }
            } else if (isFileType(".chm")) {
                // chm scans outward from the current entry and skips entries with an empty path.
                // For example, at chapterIndex 3 with entries 4 and 5 pathless and 6 resolvable,
                // the next index is 6. A resolve failure is logged and the scan moves on.
                prevFile = null;
                nextFile = null;
                if (chmIndexes != null) {
                    int count = chmIndexes.getCount();
                    int j = chapterIndex - 1;
                    while ((j >= 0) && (j < count)) {
                        CHMIndex index = chmIndexes.getChmIndex(j);
                        if (index != null) {
                            String path = index.getPath();
                            if (!TextUtils.isEmpty(path)) {
                                try {
                                    path = path.replace('\\', '/');
                                    path = chmParser.resolvePath(path);
                                    prevFile = new File(path);
                                    chmPrevIndex = j;
                                    break;
                                } catch (Exception e) {
                                    LogUtil.error(e);
                                }
                            }
                        }

                        j--;
                    }

                    j = chapterIndex + 1;
                    while ((j > 0) && (j < count)) {
                        CHMIndex index = chmIndexes.getChmIndex(j);
                        if (index != null) {
                            String path = index.getPath();
                            if (!TextUtils.isEmpty(path)) {
                                try {
                                    path = path.replace('\\', '/');
                                    path = chmParser.resolvePath(path);
                                    nextFile = new File(path);
                                    chmNextIndex = j;
                                    // Returning here ends the method as soon as the next entry is
                                    // found; the forward loop is the last step.
                                    return;
                                } catch (Exception e) {
                                    LogUtil.error(e);
                                }
                            }
                        }

                        j++;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    protected boolean isNextAvailable() {
        // Web books need both a next file and a next name. For every other book this returns true.
        if (TextUtils.isEmpty(webBookName) == false) {
            return ((nextFile != null) && (nextChapterName != null));
        } else {
            return true;
        }
    }

    protected boolean shouldUseAutoPage() {
        // Returns false for a local .txt without a primeval URL, or for an HTML path. Because the
        // last clause also demands an empty URL, the result can be true only with no primeval URL,
        // an extension that is not .txt, HTML, chm, zip, epub, rar, umd or ndb, and a
        // settingContent page-turn mode other than 1.
        String now_url = getIntent().getStringExtra("key_primeval_url");
        if ((TextUtils.isEmpty(now_url) && isFileType(".txt"))
                || matchesSuffixResId(absolutePath, R.array.fileEndingHTML)) {
            return false;
        }

        return (settingContent.getPageTurnMode() != 1) && !isFileType(".chm")
                && !isFileType(".zip") && !isFileType(".epub")
                && !isFileType(".rar") && !isFileType(".umd")
                && !isFileType(".ndb")
                && TextUtils.isEmpty(getIntent().getStringExtra("key_primeval_url"));
    }

    protected boolean hasPreviousChapter() {
        // Among updateChapterNeighbors' branches, only the epub one sets both fields. Text files
        // leave names null and zip leaves files null, so for them this is false.
        return (prevFile != null) && (prevChapterName != null);
    }

    protected boolean jumpPrev(int jumpState) {
        // For a web book with no neighbour known beyond chapter 1, up to 3 chapter rows starting
        // at chapterIndex-1 are read. The first row is used only if its serial number equals
        // chapterIndex-1. If its file is missing, a tip is shown and the jump stops.
        if (prevFile == null && prevChapterName == null && false == TextUtils.isEmpty(webBookName) && chapterIndex > 1) {
            List<DbWebChapter> list = DbManager.getReadRecordDb().queryWebChapterRange(webBookId, webBookSiteId, chapterIndex - 1, 3);
            if (list != null && list.size() > 0 && list.get(0).webChp.getSeri_number() == (chapterIndex - 1)) {
                prevFile = new File(list.get(0).filePath);
                if (prevFile.isFile() == false) {
                    prevFile = null;
                    Toast.makeText(this, R.string.webbook_load_chapter_pre_tip, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }


        if (isFileType(".txt") ) {  // 如果加入书签，就实现跳转书签的功能
            // Bookmarks for the path are read from the download task table. Column 0 is the path,
            // 1 the content, 2 the location, 4 the chapter name and 5 the percent. The cursor is
            // closed in every case.
            ArrayList<Bookmark> bookmarkArray = new ArrayList<Bookmark>();
            Cursor cursor = null;
            try {
                cursor = DbManager.getDownloadTaskDb().queryByPath(absolutePath);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        Bookmark bk = new Bookmark();
                        bk.setFilePath(cursor.getString(0));
                        bk.setChapterName(cursor.getString(4));
                        bk.setContent(cursor.getString(1));
                        bk.setLocation(cursor.getLong(2));
                        bk.setPercent(cursor.getInt(5));
                        bookmarkArray.add(bk);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                LogUtil.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (bookmarkArray.size() > 0)   // 已经加入了书签
            {
                // currentLocation comes from column 2 of the first history row and stays -1 when
                // there is none.
                long previousLocation = -1;
                long currentLocation = -1;
                Cursor query = null;
                try {
                    query = DbManager.getReadRecordDb().queryHistoryByPath(absolutePath);
                    if (query != null && query.getCount() > 0) {
                        query.moveToFirst();
                        currentLocation = query.getLong(2);
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }

                // With bookmarks at [100, 200, 300], the current position 250 reaches i=2, where
                // 300 is beyond it, so the jump goes to the bookmark at i-2, 100. The position 350
                // runs past the end with lastCandidate set to 200 and jumps there. The position 50
                // stops at i=0 with no target and falls through to chapter navigation.
                int bookmarkCount = bookmarkArray.size();
                long lastCandidate = -1;
                // Stops at the first bookmark that neither lies after the current position (past index 1)
                // nor lets the scan continue; past the end, falls back to the second-last bookmark.
                for (int i = 0; ; i++) {
                    if (i < bookmarkCount) {
                        if (bookmarkArray.get(i).getLocation() > currentLocation && i > 1) {
                            previousLocation = bookmarkArray.get(i - 2).getLocation();
                        } else if (currentLocation > bookmarkArray.get(0).getLocation()) {
                            if (currentLocation >= bookmarkArray.get(bookmarkCount - 1).getLocation() && bookmarkCount > 1) {
                                lastCandidate = bookmarkArray.get(bookmarkCount - 2).getLocation();
                            }
                            continue;
                        }
                    } else {
                        previousLocation = lastCandidate;
                    }
                    if (previousLocation >= 0) {
                        onChapterJump(previousLocation);
                        return true;
                    }
                    break;
                }
            }
        }

        // When neither a previous file nor a previous name exists, the head toast is shown and
        // false is returned.
        if (prevFile == null && prevChapterName == null) {
            Toast.makeText(this, R.string.textBrowser_label_isHead, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The bookshelf flag of the target file is reset before it is opened.
        if (prevFile != null) {
            BookShelfItemHelper.resetItemFlag(prevFile.getAbsolutePath());
        }

        // zip opens the previous entry in a new viewer on the same archive with jump state 0. Only
        // text or HTML entries are started, but finish runs whenever a previous name exists.
        if (isFileType(".zip")) {
            if (prevChapterName == null)
                return false;
            if (matchesSuffixResId(prevChapterName, R.array.fileEndingText)) {
                openTextViewer(absolutePath, prevChapterName, false, 0, 0);
            } else if (matchesSuffixResId(prevChapterName, R.array.fileEndingHTML)) {
                startTextViewer(absolutePath, prevChapterName, false, 0, 0);
            }

            finish();
        } else if (isFileType(".epub")) {
            // The epub is parsed again only if it is not yet loaded. checkEpubChapter returns true
            // for every input, so the chapter opens straight away with the caller's jump state.
            if (epubBook == null) {
                epubBook = EpubParser.parse(absolutePath);
            }
            int prevIndex = epubBook.getPrevIndex(chapterIndex);
            if (checkEpubChapter(epubBook, prevIndex, new ParseDoneCallback(this, prevIndex, jumpState))) {
                openEpubChapter(prevIndex, false, jumpState, 0);
            }
        } else if (isFileType(".chm")) {
            // chmPrevIndex is whatever updateChapterNeighbors last found; its initial value is -1.
            openChmChapter(chmPrevIndex, false, jumpState, 0);
        } else if (matchesSuffixResId(prevFile.getAbsolutePath(), R.array.fileEndingText)) {
            onPreloadHook();
            // Local text files show the "head to previous" toast and open at jump state 0. Web
            // books open silently with jump state -1.
            if (TextUtils.isEmpty(webBookName)) {
                Toast.makeText(getApplicationContext(), getString(R.string.file_head_to_pre), Toast.LENGTH_SHORT).show();
                openTextViewer(prevFile.getAbsolutePath(), null, false, 0, 0);
            } else {
                openTextViewer(prevFile.getAbsolutePath(), null, false, -1, 0);
            }

        } else {
            // Anything that is neither text nor HTML cannot be opened here, so false is returned.
            if (!matchesSuffixResId(prevFile.getAbsolutePath(), R.array.fileEndingHTML)) {
                return false;
            }
            startTextViewer(prevFile.getAbsolutePath(), null, false, 0, 0);
        }
        return true;
    }

    protected boolean jumpNext(boolean autoScroll, int autoPlaybook) {
        // Web books read 3 chapter rows starting at chapterIndex-1, and anything other than
        // exactly 3 rows counts as the end. At chapter 1 the second row is the target; otherwise
        // the third. A missing file shows a tip and stops the jump.
        if (TextUtils.isEmpty(webBookName) == false && chapterIndex > 0) {
            List<DbWebChapter> list = DbManager.getReadRecordDb().queryWebChapterRange(webBookId, webBookSiteId, chapterIndex - 1, 3);
            if (null == list || list.size() != 3) {
                onChapterEdge();
                return false;
            }
            if (chapterIndex == 1) {
                //跳到第2章
                nextFile = new File(list.get(1).filePath);
            } else {
                nextFile = new File(list.get(2).filePath);
            }
            if (nextFile.isFile() == false) {
                nextFile = null;
                Toast.makeText(this, R.string.webbook_load_chapter_pre_tip, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Progress is saved before any navigation, including a jump to a bookmark.
        saveProgress();
        if (isFileType(".txt") ) {  // 如果加入书签，就实现跳转书签的功能
            ArrayList<Bookmark> bookmarkArray = new ArrayList<Bookmark>();
            Cursor cursor = null;
            try {
                cursor = DbManager.getDownloadTaskDb().queryByPath(absolutePath);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        Bookmark bk = new Bookmark();
                        bk.setFilePath(cursor.getString(0));
                        bk.setChapterName(cursor.getString(4));
                        bk.setContent(cursor.getString(1));
                        bk.setLocation(cursor.getLong(2));
                        bk.setPercent(cursor.getInt(5));
                        bookmarkArray.add(bk);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                LogUtil.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


            if (bookmarkArray.size() > 0)   // 已经加入了书签
            {
                // The target is the first bookmark, in cursor order, whose location is beyond the
                // current one. For example, [100, 200, 300] at position 150 jumps to 200. Since 0
                // means "none found", a bookmark at location 0 is never a target.
                long nextLocation = 0;
                long currentLocation = -1;
                Cursor query = null;

                try {
                    query = DbManager.getReadRecordDb().queryHistoryByPath(absolutePath);
                    if (query != null && query.getCount() > 0) {
                        query.moveToFirst();
                        currentLocation = query.getLong(2);
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }

                for (int i = 0, count = bookmarkArray.size(); i < count; i++) {
                    Bookmark bookmark = bookmarkArray.get(i);
                    if (bookmark.getLocation() > currentLocation) {
                        nextLocation = bookmark.getLocation();
                        break;
                    }
                }
                if (nextLocation > 0) { // 跳到下一个书签处
                    onChapterJump(nextLocation);
                    return true;
                }
            }
        }

        // Local books end when there is neither an existing next file nor a next name. Web books
        // need an existing next file, and end silently otherwise.
        if (TextUtils.isEmpty(webBookName)) {
            if (((nextFile == null) || (!nextFile.isFile())) && (nextChapterName == null)) {
                Toast.makeText(this, R.string.textBrowser_label_isEnd, Toast.LENGTH_SHORT).show();
                onChapterEdge();
                return false;
            }
        } else {
            if ((nextFile == null) || (!nextFile.isFile())) {
                return false;
            }
        }
        if (nextFile != null) {
            BookShelfItemHelper.resetItemFlag(nextFile.getAbsolutePath());
        }
        // As in jumpPrev, the next zip entry opens in a new viewer and this screen finishes, with
        // the auto-scroll and playback settings carried over.
        if (isFileType(".zip")) {
            if (nextChapterName == null)
                return false;
            if (matchesSuffixResId(nextChapterName, R.array.fileEndingText)) {
                openTextViewer(absolutePath, nextChapterName, autoScroll, 0, autoPlaybook);
            } else if (matchesSuffixResId(nextChapterName, R.array.fileEndingHTML)) {
                startTextViewer(absolutePath, nextChapterName, autoScroll, 0, autoPlaybook);
            }

            finish();
        } else if (isFileType(".epub")) {
            if (epubBook == null) {
                epubBook = EpubParser.parse(absolutePath);
            }
            // The next epub chapter opens at once with jump state -2, since checkEpubChapter
            // returns true for every input.
            int nextIndex = epubBook.getNextIndex(chapterIndex);
            if (checkEpubChapter(epubBook, nextIndex, new ParseRetryCallback(this, nextIndex, autoScroll, autoPlaybook))) {
                openEpubChapter(nextIndex, autoScroll, -2, autoPlaybook);
            }
        } else if (isFileType(".chm")) {
            openChmChapter(chmNextIndex, autoScroll, -2, autoPlaybook);
        } else if (nextFile == null) {
            if (TextUtils.isEmpty(webBookName)) {
                Toast.makeText(this, R.string.textBrowser_label_isEnd, Toast.LENGTH_SHORT).show();
                onChapterEdge();
            } else {
                Log.e("jumpNext", "nextFile null: " + chapterIndex);
            }
            return false;
        } else if (matchesSuffixResId(nextFile.getAbsolutePath(), R.array.fileEndingText)) {
            onPreloadHook();
            openTextViewer(nextFile.getAbsolutePath(), null, autoScroll, 0, autoPlaybook);
            finish();
        } else if (matchesSuffixResId(nextFile.getAbsolutePath(), R.array.fileEndingHTML)) {
            startTextViewer(nextFile.getAbsolutePath(), null, autoScroll, 0, autoPlaybook);
            finish();
        }
        return true;
    }

    protected void openTextViewer(String absolutePath, String chapterName, boolean autoScroll, int jumpState, int autoPlaybook) {
        Intent intent = new Intent(this, TextViewerActivity.class);
        // Local files get a bundle with the restored history position and the neighbour list. Web
        // books look up the chapter row by path and do nothing when none exists. The row's serial
        // number is passed as KEY_WEB_CHAPTER_INDEX, which onCreate turns back into chapterIndex.
        if (TextUtils.isEmpty(webBookName)) {
            intent.putExtras(buildChapterBundle(absolutePath, chapterName));
            intent.putExtra(KEY_AUTO_SCROLL, autoScroll);
            intent.putExtra(KEY_AUTO_PLAYBOOK, autoPlaybook);
            intent.putExtra(KEY_JUMP_STATE, jumpState);
            startActivity(intent);

        } else {
            DbWebChapter dbWebChapter = DbManager.getReadRecordDb().queryWebChapterByPath(absolutePath);
            if (dbWebChapter == null) {
                return;
            }
            Bundle arg = new Bundle();
            arg.putString(KEY_CHAPTER_NAME, dbWebChapter.webChp.getName());
            arg.putString(ViewerActivity.KEY_ABSOLUTE_PATH, dbWebChapter.filePath);
            arg.putInt(ViewerActivity.KEY_WEB_CHAPTER_INDEX, dbWebChapter.webChp.getSeri_number());
            arg.putString(KEY_WEB_BOOK_NAME, webBookName);
            arg.putString(KEY_WEB_BOOK_ID, dbWebChapter.bookId);
            arg.putString(KEY_WEB_BOOK_SITE_ID, dbWebChapter.siteId);
            intent.putExtra(ViewerActivity.KEY_AUTO_SCROLL, autoScroll);
            intent.putExtra(ViewerActivity.KEY_AUTO_PLAYBOOK, autoPlaybook);
            intent.putExtra(ViewerActivity.KEY_JUMP_STATE, jumpState);
            intent.putExtras(arg);
            startActivity(intent);
        }
    }

    /**
     * Reopens the same chm file at the given entry with "from" set to "filebrowser" and section
     * offset 0, then finishes this screen.
     */
    protected void openChmChapter(int chmIndex, boolean autoScroll, int jumpState, int autoPlaybook) {
        Intent intent = new Intent(this, TextViewerActivity.class);
        Bundle args = new Bundle();
        args.putString("from", "filebrowser");
        args.putString("absolutePath", absolutePath);
        args.putInt("sectOffset", 0);
        args.putInt("chapterIndex", chmIndex);
        args.putBoolean(KEY_AUTO_SCROLL, autoScroll);
        args.putInt(KEY_AUTO_PLAYBOOK, autoPlaybook);
        args.putInt(KEY_JUMP_STATE, jumpState);
        intent.putExtras(args);
        startActivity(intent);
        finish();
    }

    /**
     * Forwards the current "from" value. The epub is parsed again to supply the "bookID" extra
     * before the new chapter starts and this screen finishes.
     */
    protected void openEpubChapter(int epubIndex, boolean autoScroll, int jumpState, int autoPlaybook) {
        Intent intent = new Intent(this, TextViewerActivity.class);
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putString("absolutePath", absolutePath);
        args.putInt("sectOffset", 0);
        args.putInt("chapterIndex", epubIndex);
        args.putBoolean(KEY_AUTO_SCROLL, autoScroll);
        args.putInt(KEY_AUTO_PLAYBOOK, autoPlaybook);
        args.putInt(KEY_JUMP_STATE, jumpState);
        args.putString("bookID", EpubParser.parse(absolutePath).getMetadata().getBookId());
        intent.putExtras(args);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the local-file bundle even for web books, and does not finish the current screen;
     * callers call finish themselves where needed.
     */
    protected void startTextViewer(String absolutePath, String chapterName, boolean autoScroll, int jumpState, int autoPlaybook) {
        Intent intent = new Intent(this, TextViewerActivity.class);
        intent.putExtras(buildChapterBundle(absolutePath, chapterName));
        intent.putExtra(KEY_AUTO_SCROLL, autoScroll);
        intent.putExtra(KEY_AUTO_PLAYBOOK, autoPlaybook);
        intent.putExtra(KEY_JUMP_STATE, jumpState);
        startActivity(intent);
    }

    protected Bundle buildChapterBundle(String absolutePath, String chapterName) {
        Cursor cursor = null;
        Bundle args = new Bundle();
        args.putString("absolutePath", absolutePath);
        // Passing the neighbour list lets the next viewer skip its directory or archive scan,
        // because updateChapterNeighbors reads the "fileList" extra first.
        if (fileList != null) {
            args.putStringArrayList("fileList", fileList);
        }
        if (isFileType(".epub") && titleList != null) {
            args.putStringArrayList("cTitleList", titleList);
        }
        // With a chapter name, the saved position is looked up by path and chapter; otherwise by
        // path alone. From the first row, column 2 becomes "location" and column 3 becomes
        // "sectOffset". Without a row, neither key is set.
        if (chapterName != null) {
            args.putString("chapterName", chapterName);
            cursor = DbManager.getReadRecordDb().queryHistoryByPathAndChapter(absolutePath, chapterName);
        } else {
            cursor = DbManager.getReadRecordDb().queryHistoryByPath(absolutePath);
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                args.putLong("location", cursor.getLong(2));
                args.putInt("sectOffset", cursor.getInt(3));
            }
            cursor.close();
        }
        return args;
    }
    //</editor-fold>

    protected void openSettings(boolean isTypeface) {
        // Both branches send the opened path and the displayed path, and request REQUEST_SETTING.
        // They differ only in which settings screen is started.
        if (isTypeface) {
            Intent intent = new Intent(this, TypefaceActivity.class);
            intent.putExtra(KEY_ABSOLUTE_PATH, absolutePath);
            intent.putExtra(KEY_REAL_PATH, realPath);
            startActivityForResult(intent, REQUEST_SETTING);
        } else {
            Intent intent = new Intent(this, SettingAll.class);
            intent.putExtra(KEY_ABSOLUTE_PATH, absolutePath);
            intent.putExtra(KEY_REAL_PATH, realPath);
            startActivityForResult(intent, REQUEST_SETTING);
        }

    }

    protected void openCompressedEntry(boolean autoScroll, int jumpState, int autoPlaybook) {
        // Nothing happens without an archive path. With one, the waiting indicator is hidden at
        // the end, even when no entry is selected.
        if (compressFilePath == null) return;

        if (selectedEntry != null) {
            // For zip archives the chapter name is the part of the entry path after its last '/';
            // for other archives the full entry path is used.
            if (compressFilePath.endsWith(".zip")) {
                chapterName = selectedEntry.substring(selectedEntry.lastIndexOf("/") + 1);
            } else {
                chapterName = selectedEntry;
            }
            if (matchesSuffixResId(selectedEntry, R.array.fileEndingText)) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                Bundle args = new Bundle();
                args.putString("from", "RARBrowser");
                args.putBoolean(KEY_AUTO_SCROLL, autoScroll);
                args.putInt(KEY_AUTO_PLAYBOOK, autoPlaybook);
                args.putInt("key_jump_state", jumpState);
                args.putString("absolutePath", compressFilePath);
                args.putString("chapterName", chapterName);
                // The saved position is restored only for a manual open. Auto-scroll or
                // auto-playback starts without location extras.
                if ((autoPlaybook == 0) && (!autoScroll) && (chapterName != null)) {
                    Cursor cursor = DbManager.getReadRecordDb().queryHistoryByPathAndChapter(compressFilePath, chapterName);
                    if ((cursor != null) && (cursor.getCount() > 0)) {
                        cursor.moveToFirst();
                        args.putLong("location", cursor.getLong(2));
                        args.putInt("sectOffset", cursor.getInt(3));
                        cursor.close();
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
                // The archive context is forwarded so the new viewer can rebuild its neighbours:
                // the outer file list, position, archive path, entry list, chapter index and entry
                // ids. The result comes back under request code 1000.
                args.putStringArrayList("filePathList", filePathList);
                args.putInt("filePosition", filePosition);
                args.putString("compressFileAbsolutePath", compressFilePath);
                args.putStringArrayList("fileList", fileList);
                args.putInt("chapterIndex", chapterIndex);
                args.putStringArrayList("compressEntryIdList", compressEntryIdList);
                intent.putExtras(args);
                startActivityForResult(intent, 1000);
            } else if (matchesSuffixResId(selectedEntry, R.array.fileEndingHTML)) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                Bundle args = new Bundle();
                args.putString("from", "RARBrowser");
                args.putBoolean(KEY_AUTO_SCROLL, autoScroll);
                args.putInt(KEY_AUTO_PLAYBOOK, autoPlaybook);
                args.putInt(KEY_JUMP_STATE, jumpState);
                args.putString("absolutePath", compressFilePath);
                args.putString("chapterName", chapterName);
                if (chapterName != null) {
                    try {
                        // HTML entries get a zeroed history row for their chapter before opening.
                        // A failure there is logged and the entry still opens.
                        DbManager.getReadRecordDb().addHistory(compressFilePath, "", 0L, 0, 0L, 0, 0, chapterName);
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }
                }
                args.putStringArrayList("filePathList", filePathList);
                args.putInt("filePosition", filePosition);
                args.putString("compressFileAbsolutePath", compressFilePath);
                args.putStringArrayList("fileList", fileList);
                args.putInt("chapterIndex", chapterIndex);
                args.putStringArrayList("compressEntryIdList", compressEntryIdList);
                intent.putExtras(args);
                startActivityForResult(intent, 1000);
            } else {
                matchesSuffixResId(selectedEntry, R.array.fileEndingImage);
            }
        }
        hideWaiting();
    }


    protected boolean isOnlineReading() {
        // Checks the primeval URL extra case-insensitively for either online action. A missing
        // extra gives false.
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");
        return ((primevalUrl != null)
                && ((primevalUrl.toLowerCase().contains("ndaction:readonline")) || (primevalUrl
                .toLowerCase().contains("ndaction:listenonline"))));
    }

    protected String extractBookId(String primevalUrl) {
        // Any action prefix is removed through NdAction.ActionParams, the rest is split on '&',
        // and the first segment starting with "bookid=" in any case supplies the value with its
        // case kept. For example, "a=1&BookId=77&c=3" gives "77". An empty input, or no such
        // parameter, gives "".
        String bookId = null;
        if ((primevalUrl == null) || (primevalUrl.equals(""))) {
            return "";
        }

        NdAction.ActionParams params = NdAction.ActionParams.parse(primevalUrl);
        if (params != null) {
            primevalUrl = params.getParams();
        }

        if (TextUtils.isEmpty(primevalUrl)) {
            return "";
        }
        String[] segs = primevalUrl.split("&");
        for (int i = 0; i < segs.length; i++) {
            String seg = segs[i];
            if (!seg.toLowerCase().startsWith("bookid=")) {
                continue;
            }
            bookId = seg.substring("bookid=".length());
            break;
        }

        if (bookId == null) {
            return "";
        } else {
            return bookId;
        }
    }

    protected NovelChargeInfo fetchChapter(int direction,
                                           boolean autoPay, boolean showTip, boolean preload,
                                           boolean isFirstIn, boolean isRetry, Handler handler,
                                           OnlineHanderObject onlineHanderObject) {
        // Uses the current chapterIndex as the base for the requested direction.
        return fetchChapterForAction(chapterIndex, direction, autoPay,
                showTip, preload, isFirstIn, isRetry, handler,
                onlineHanderObject);
    }

    protected NovelChargeInfo fetchChapterForAction(int baseIndex, int direction, boolean autoPay, boolean showTip, boolean preload, boolean isFirstIn, boolean isRetry, Handler handler, OnlineHanderObject onlineHander) {
        NovelChargeInfo novelChargeInfo = null;
        ROBookChapter[] chapterArray = null;
        if (chapterNames == null) {
            chapterNames = new ArrayList<String>();
        }
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");

        // The second operand repeats isOnlineReading's own test, so the whole condition holds
        // exactly when isOnlineReading() does, whatever onlineMode is.
        if ((isOnlineReading()) && (onlineMode == 1) || ((primevalUrl != null) && ((primevalUrl.toLowerCase().contains("ndaction:readonline")) || primevalUrl
                .toLowerCase().contains("ndaction:listenonline")))) {
            // Repositions the downloader to chapterIndex, creating it first if needed, before any
            // request is made.
            resetChapterIndex();
            switch (direction) {
                case DIRECTION_PREV_CHM:
                case DIRECTION_PREV:
                    novelChargeInfo = roDownloader.requestChapter(
                            this, baseIndex - 1, false, onlineMode, autoPay,
                            from, showTip, false, isFirstIn, isRetry, chapterCallback, null, onlineHander);
                    break;
                case DIRECTION_PREV_EDGE:
                    novelChargeInfo = roDownloader.requestChapter(
                            this, baseIndex + 1, false, onlineMode, autoPay,
                            from, showTip, false, isFirstIn, isRetry, chapterCallback, null, onlineHander);
                    break;
                case DIRECTION_NONE:
                    // Only the same-chapter request passes the caller's preload flag and handler.
                    // The neighbour requests always pass false and null.
                    novelChargeInfo = roDownloader.requestChapter(this, baseIndex,
                            false, onlineMode, autoPay, from, showTip,
                            preload, isFirstIn, isRetry, chapterCallback, handler, onlineHander);
                    break;
                default:
                    break;
            }

            // After each request a push record is reported along with whether the downloader is
            // idle. chapterNames is then replaced only when the downloader returns a non-empty
            // chapter array.
            PushUpdateManager.report(buildPushRecord(), isDownloaderIdle());
            if (roDownloader != null) {
                chapterArray = roDownloader.getChapters();
                if ((chapterArray != null)
                        && (chapterArray.length > 0)) {
                    chapterNames.clear();
                    for (ROBookChapter chapter : chapterArray) {
                        chapterNames.add(chapter.getChapterName());
                    }
                }
            }
        }
        return novelChargeInfo;
    }

    protected NovelChargeInfo fetchChapterSilently(int direction, boolean autoPay,
                                                   boolean showTip, boolean preload, boolean isFirstIn, boolean isRetry,
                                                   OnlineHanderObject onlineHander) {
        NovelChargeInfo novelChargeInfo = null;
        ROBookChapter[] chapterArray = null;
        if (chapterNames == null) {
            chapterNames = new ArrayList<String>();
        }
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");
        // Unlike fetchChapterForAction, the request always targets currentOnlineIndex, with no
        // direction and no handler.
        if ((isOnlineReading()) && (onlineMode == 1) || ((primevalUrl != null) && ((primevalUrl.toLowerCase().contains("ndaction:readonline")) || primevalUrl.toLowerCase()
                .contains("ndaction:listenonline")))) {
            prepareDownloader(true);
            novelChargeInfo = roDownloader.requestChapter(this, currentOnlineIndex,
                    false, onlineMode, autoPay, from, showTip, preload,
                    isFirstIn, isRetry, chapterCallback, null, onlineHander);
            PushUpdateManager.report(buildPushRecord(), isDownloaderIdle());
            if (roDownloader != null) {
                chapterArray = roDownloader.getChapters();
                if ((chapterArray != null)
                        && (chapterArray.length > 0)) {
                    chapterNames.clear();
                    for (ROBookChapter chapter : chapterArray) {
                        chapterNames.add(chapter.getChapterName());
                    }
                }
            }
        }
        return novelChargeInfo;
    }

    protected String loadWebChapterPath() {
        if (chapterNames == null) {
            chapterNames = new ArrayList<String>();
        }
        // Reads the cached web chapter at currentOnlineIndex. On a hit, chapterNames holds just
        // its name, currentChapterName is set, and the file path is returned; on a miss, null is
        // returned and nothing changes.
        DbWebChapter chapter = NovelChapterManager.loadCachedChapter(this, webBookId, webBookSiteId, currentOnlineIndex);
        if (chapter != null) {
            chapterNames.clear();
            chapterNames.add(chapter.webChp.getName());
            currentChapterName = chapter.webChp.getName();
            return chapter.filePath;
        }
        return null;
    }

    protected boolean isDownloaderIdle() {
        // True when no downloader exists yet or when it reports its end has been reached.
        return (roDownloader == null) || (roDownloader.isEndReached());
    }

    protected void resetChapterIndex() {
        prepareDownloader(false);
    }

    protected void prepareDownloader(boolean useOnlineIndex) {
        // The index is currentOnlineIndex when useOnlineIndex is true, and chapterIndex otherwise.
        int index = 0;
        if (useOnlineIndex) {
            index = currentOnlineIndex;
        } else {
            index = chapterIndex;
        }
        if (roDownloader != null) {
            roDownloader.setCurrentChapter(index);
        } else {
            // A new downloader reads the "info" file in the book's directory. For example,
            // "/sd/book/12.txt" reads "/sd/book/info". It is created only when a primeval URL is
            // present.
            Book tempBook = Book.open(new File(absolutePath.substring(0,
                    absolutePath.lastIndexOf('/') + 1) + "info"));
            String primevalUrl = getIntent().getStringExtra("key_primeval_url");
            if (!TextUtils.isEmpty(primevalUrl)) {
                String bookName = Utils.getBookNameFromUrl(Utils.buildNdFunctionUrl(primevalUrl));
                NdAction.ActionParams params = NdAction.ActionParams.parse(getIntent().getStringExtra("key_primeval_url"));
                // The action parameters come from the URL when it parses. Otherwise they are ""
                // without a book id, or the info file's book name with one.
                String actionParams = (params != null) ? params.getParams() : (this.bookId == null) ? "" : tempBook.getName();
                // A null book name becomes "", and an empty one becomes the info file's source id.
                if (TextUtils.isEmpty(bookName)) {
                    if (bookName == null) {
                        bookName = "";
                    } else {
                        bookName = String.valueOf(tempBook.getSourceId());
                    }
                }
                roDownloader = NovelChapterManager.getOrCreate(this, this.bookId, actionParams, bookSource, bookName, null);
                roDownloader.setCurrentChapter(index);
            }
        }
        String clasNamePrefix = roDownloader.getBookId();
        // When the downloader's book id differs from this screen's, its current chapter is set
        // again to the chosen index.
        if ((clasNamePrefix == null) || (!clasNamePrefix.equals(this.bookId))) {
            Utils.getBookNameFromUrl(Utils.buildNdFunctionUrl(getIntent().getStringExtra("key_primeval_url")));
            NdAction.ActionParams.parse(getIntent().getStringExtra("key_primeval_url"));
            Log.e("setRODownloadUtil2", "set currChaptIndex:" + index);
            roDownloader.setCurrentChapter(index);
        }
    }

    protected BookShelfEntry buildPushRecord() {
        // Builds the bookshelf entry from the downloader's id, name and total pages, with 5 and
        // the start of today in seconds. Any exception, including a missing downloader, prints the
        // stack trace and yields null.
        try {
            return new BookShelfEntry(null,
                    this.roDownloader.getBookId(),
                    this.roDownloader.getBookName(),
                    5,
                    CdlUtil.getTodayStartSeconds(),
                    getIntent().getStringExtra("key_primeval_url"),
                    false,
                    this.roDownloader.getTotalPages(), 0, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected String extractResType(String primevalUrl) {
        // Works like extractBookId but looks for the "restype=" parameter. For example,
        // "a=1&ResType=3" gives "3". An empty input, or no such parameter, gives "".
        String resType = null;
        if ((primevalUrl == null) || (primevalUrl.equals(""))) {
            return "";
        } else {

            NdAction.ActionParams actionParams = NdAction.ActionParams.parse(primevalUrl);
            if (actionParams != null) {
                primevalUrl = actionParams.getParams();
            }

            String[] paramPairs = primevalUrl.split("&");

            for (int i = 0; i < paramPairs.length; i++) {
                String seg = paramPairs[i];
                if (!seg.toLowerCase().startsWith("restype=")) {
                    continue;
                }

                resType = seg.substring("restype=".length());
                break;
            }
        }

        if (resType == null) {
            return "";
        } else {
            return resType;
        }
    }

    /**
     * The position returned by getChapterLocation. saveProgress reads it only when info is
     * non-null.
     */
    protected static class ChapterLocation {
        public String path;
        public long offset;
        public float percent;
        public int index;
        public BookChapterInfo info;

        public ChapterLocation(String path, long offset, float percent, int index,
                               BookChapterInfo chapterInfo) {
            this.path = path;
            this.offset = offset;
            this.percent = percent;
            this.index = index;
            this.info = chapterInfo;
        }
    }

    @Override
    public Intent getIntent() {
        // Once the intent field is set, by retained state or reloadFromIntent, every getIntent()
        // call in this class returns it instead of the launch intent.
        if (intent != null) {
            return intent;
        }
        return super.getIntent();
    }

    public void reloadFromIntent(Bundle savedInstanceState, Intent intent) {
        // Re-reads the launch fields from the new intent the way onCreate does, but ignores saved
        // state and the web-book keys. chapterIndex, webBookName and the neighbour fields keep
        // their old values. Codes 4 and 2 are posted again, so openBook runs for the new book.
        this.intent = intent;
        extras = getIntent().getExtras();
        if (extras != null) {
            absolutePath = extras.getString("absolutePath");
            realPath = absolutePath;
            chapterName = extras.getString("chapterName");
            purchaseHint = extras.getBoolean("key_purchase_hint");
            filePathList = extras.getStringArrayList("filePathList");
            filePosition = extras.getInt("filePosition");
            compressFilePath = extras.getString("compressFileAbsolutePath");
            compressEntryIdList = extras
                    .getStringArrayList("compressEntryIdList");
            primevalUrl = extras.getString("key_primeval_url");
            from = extras.getString("from");
            actualOffset = extras.getInt("actualOffset");
        }
        if ((absolutePath == null) && (getIntent().getData() != null)) {
            absolutePath = getIntent().getData().getPath();
            realPath = absolutePath;
        }
        // The extension is recomputed only for a non-empty path; otherwise the previous extension
        // stays.
        if (!TextUtils.isEmpty(absolutePath)) {
            int index = absolutePath.lastIndexOf('.');
            fileExtension = index >= 0 ? absolutePath.toLowerCase().substring(
                    index) : fileExtension;
        }
        handler.sendMessageDelayed(
                Message.obtain(handler, 4, Integer.valueOf(0)), 700);
        handler.sendEmptyMessage(2);
    }

    protected void updateChapterId() {
        // chapterId stays "" until a downloader exists and has a chapter at chapterIndex.
        if (roDownloader != null) {
            ROBookChapter chapter = roDownloader.getChapterByIndex(chapterIndex);
            if (chapter != null) {
                chapterId = chapter.getChapterId();
            } else {
                chapterId = "";
            }
        } else {
            chapterId = "";
        }
    }

    protected boolean checkEpubChapter(EpubItem eBook, int sectIndex,
                                       EpubCallback callback) {
        // Returns true for every input, so jumpPrev and jumpNext open the epub chapter straight
        // away.
        return true;
    }
}
