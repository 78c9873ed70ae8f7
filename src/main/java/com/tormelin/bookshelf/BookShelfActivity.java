/*
 * Runs the home screen's book shelf: it shows the books and folders of one folder path as a paged
 * grid, a recycler grid or a list, with an advert banner and a pushed advert panel on top.
 * reloadBookshelfItems is the hub: it fetches the items for currentFolder and, at the root, puts
 * download tasks in front of them. It then adds the add and game marker items and hands the same
 * list to the pager adapter, the grid adapter and the list. Many methods read and change the
 * shared flags isEditing, isSearching, isListMode and atRootLevel, so the order in which callers
 * set them decides what each view shows. onCreate builds the views and data sources. onResume runs
 * refreshBookShelf, which binds the download service; onPause unbinds it and onDestroy releases
 * images, the service and temp files.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.tormelin.AppConfig;
import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.AppConfig3;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.ActivityAnnotations;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelf.recycler.GridSpacingItemDecoration;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.bookshelf.synopsis.SynopsisHelper;
import com.tormelin.bookshelfdb.BookShelfDbHelper;
import com.tormelin.bookshelfdb.BookmarkDao;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.bookshelfdb.ReadSettingsDb;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.VersionChecker;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CommonMenu;
import com.tormelin.common.ListenerProxy;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.guide.GuideActivity;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.common.view.BookShelfLayout;
import com.tormelin.common.view.BookShelfViewPager;
import com.tormelin.common.view.PagerIndicator;
import com.tormelin.common.view.TextLengthWatcher;
import com.tormelin.download.DownloadCallback;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceConnectionHelper;
import com.tormelin.favorite.FavoriteCache;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.CompatHelper;
import com.tormelin.payment.PaymentRunnable;
import com.tormelin.plugin.PluginManager;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;
import com.tormelin.skin.SkinManager;
import com.tormelin.tracker.ActionTracker;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zone.ChapterTask;
import com.tormelin.zone.ChapterUpdateChecker;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.style.AsynTask19;
import com.tormelin.zone.style.ZoneConfig;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ActivityAnnotations.WizardHost
public class BookShelfActivity extends BaseActivity implements BookShelfDataSource {

    /**
     * Request code that onActivityResult checks; at the root it compares a fresh download list
     * with downloadingList and rebuilds the shelf from page 0 when they are judged different.
     */
    private static final int REQUEST_REFRESH_DOWNLOADS = 3;
    /**
     * Delay before the first message of the ShelfHandler that onCreate creates, so that handler
     * runs one second after creation.
     */
    private static final long DEFAULT_DELAY_MS = 1000L;
    /**
     * Key given to Utils.setDebugFlags with a 3000 ms window by goUpOneLevel, removeEmptyFolder
     * and refreshBookShelf.
     */
    private static final int SHELF_UPDATE_TOKEN = 9001193;

    /**
     * Message codes for the handlers: MSG_RESET goes to refreshHandler from the back key and
     * requestReload, MSG_REFRESH_LIST from requestRefresh, MSG_SCROLL from refreshBookShelf,
     * MSG_LOAD_ITEMS from searchBooks; MSG_ADVERT_TICK goes to scrollHandler from scrollToTop.
     */
    private static final int MSG_LOAD_ITEMS = 0;
    private static final int MSG_RESET = 1;
    private static final int MSG_EXTRA_2 = 2;
    private static final int MSG_EXTRA_3 = 3;
    private static final int MSG_REFRESH_LIST = 4;
    private static final int MSG_EXTRA_5 = 5;
    private static final int MSG_EXTRA_6 = 6;
    private static final int MSG_SCROLL = 7;
    private static final int MSG_EXTRA_8 = 8;
    private static final int MSG_ADVERT_TICK = 9;

    /**
     * Dialog id for showDialog; onCreateDialog displays a SortDialog itself for it and returns
     * null, so no Dialog object is kept by the framework.
     */
    private static final int DIALOG_ACTION_SHEET = 3100;

    /**
     * Static, so it outlives one activity object: the free storage check runs only on the first
     * refreshBookShelf until onDestroy clears it again.
     */
    private static boolean shelfShownOnce;

    /**
     * Set in onCreate and cleared first in onDestroy, so static callers find the live shelf only
     * between those two calls.
     */
    public static BookShelfActivity INSTANCE;

    private static final int MAX_SHOW_COUNT = 10;

    public static final long SHORT_DELAY_MS = 800L;

    public static boolean canExitOnBack;

    // 封面设置回调
    public static final int REQUEST_COVER_EDIT = 1020;

    protected static final String ADVERT_PREFS_NAME = "advert_sp";

    static final int VIEW_MODE_SHELF = 0;
    static final int VIEW_MODE_LIST = 1;

    /**
     * Always this activity, assigned in onCreate; used as the Context for toasts, dialogs, views
     * and adapters.
     */
    BookShelfActivity mActivity;
    BookFileOpener fileBrowser;
    /**
     * Rows per pager page, written by the DisplayInfo constructor and by initDisplayInfo; stays 0
     * until then, so the page index helpers call initDisplayInfo when it or columnCount is 0
     * before dividing by their product.
     */
    private int rowCount;
    /**
     * Columns per row, copied from DisplayInfo; also the span count of the recycler grid, so
     * initShelfViews must compute it before building the GridLayoutManager.
     */
    int columnCount;
    private DisplayInfo displayInfo;
    /**
     * Two-slot screen position array created in setupTitleBarLayoutListener for the LayoutListener
     * that watches the title bar.
     */
    int[] titleBarLocation;
    ImageView addButton;
    private ImageView searchButton;
    private int savedSortOrder;
    private int savedSortField;
    private RelativeLayout emptyPanel;
    private Button localButton;
    private Button newBookButton;
    private BookShelfAddHelper itemHelper;
    BookShelfLayout shelfLayout;
    /**
     * How far loadMoreItems has scanned bookshelfItems; it counts every scanned item, including
     * markers and download items that are left out of displayItems, so it can be compared with the
     * full list size.
     */
    int loadedItemCount;
    View headerView;
    ViewPager advertPager;
    PagerIndicator advertIndicator;
    private IDrawablePullover imagePuller;
    BookShelfDbHelper dataManager;
    /**
     * Path of the folder on screen; the root equals AppConfig2.rootTitle and subfolders are
     * slash-separated below it, which getParentPath and updateTitle split at the last '/'.
     */
    String currentFolder;
    DownloadTaskDb recentReadDb;
    BookShelfPagerAdapter shelfPagerAdapter;
    int pageCount;
    boolean serviceBound;
    ServiceConnectionHelper downloadServiceConn;
    BookmarkDao bookmarkDao;
    BookShelfFileFilter fileFilter;
    BookShelfEditPanel editController;
    /**
     * True after setSearchPanel opened the header panel and false after closeSearchPanel; the back
     * key branches on it together with isSearchPanelVisible.
     */
    boolean searchPanelShown;
    private View searchPanel;
    private LinearLayout syncPanel;
    /**
     * Compared with each item's bookId in reloadBookshelfItems; matching items get playState true,
     * and playingAudioBookId below does the same for a second id.
     */
    private String playingBookId;
    private String playingAudioBookId;
    private View advertCloseView;
    private TextView bookCountText;
    private BookShelfAdvertWrapper advertWrapper;
    private FrameLayout titleBar;
    private ViewGroup titleBarGroup;
    private View contentView;
    private ImageView vipBadge;
    private RoundedImageView avatarView;
    private ImageView avatarPointView;
    private SignInPanel userInfoView;
    protected BookShelfAdapter listAdapter;
    protected BookShelfRecyclerViewAdapter gridAdapter;
    BookShelfViewPager shelfPager;
    PagerIndicator shelfIndicator;
    View listHeadView;

    private final int INVALID_INDEX = -1;
    /**
     * The working list that all views draw from; reloadBookshelfItems and exitEditMode replace the
     * object, while searchBooks, addDownloadItemsToShelf and renameItem change it in place, so
     * code that keeps a reference may hold an old list.
     */
    private ArrayList<BookShelfItemHelper.BookShelfItem> bookshelfItems = new ArrayList<>();
    /**
     * List mode's rows: the part of bookshelfItems without marker, shelfType 1 and download items,
     * rebuilt by refreshListItems through loadMoreItems.
     */
    ArrayList<BookShelfItemHelper.BookShelfItem> displayItems = new ArrayList<>();
    boolean isEditing = false;
    HistoryDb historyDb = DbManager.getReadRecordDb();
    int currentPage = 0;
    /**
     * Snapshot of download tasks other than type 19, taken by addDownloadItemsToShelf; the lookups
     * below use it only while atRootLevel is true, because download items are shown only at the
     * root.
     */
    List<DownloadData> downloadingList = null;
    boolean atRootLevel = true;
    private List<Object> dataSources = new ArrayList<>();
    IDownloadService downloadService = null;
    String searchKeyword = null;
    boolean skipTouch = false;
    boolean isSearching = false;
    boolean isListMode = false;
    private boolean isLoadingData = false;
    int restorePage = -1;
    private ChapterUpdateChecker advertManager = null;
    /**
     * Badge counts for the covers, keyed by book id or by file path; loadUpdateCounts clears and
     * refills it and loadNewUpdateMap adds to it.
     */
    private HashMap<String, Integer> newUpdateCounts = new HashMap<>();
    BookShelfDragController dragController = null;
    BookShelfEditor selectionController = null;
    /**
     * Values keyed by a download's pack name, copied into the matching tasks by
     * applyPendingUpdateCounts and then emptied; onDestroy sets it to null, which that method
     * checks.
     */
    HashMap<String, Integer> pendingUpdateMap = new HashMap<>();
    private boolean needsRefresh = false;
    private boolean hasUnreadMessage = false;
    int pendingScrollPos = 0;
    private BookShelfActivity.AdClickListener adClickListener = new BookShelfActivity.AdClickListener();
    private final int updateDelayMs = 3000;
    /**
     * Items of the response to request 40025 that back the banner's AdPagerAdapter;
     * startAdvertAutoScroll only loops them when there are two or more.
     */
    ArrayList<ProtocolData.Response_40025_Item> advertItems = new ArrayList<>();
    private BookShelfActivity.AdPagerAdapter advertAdapter = null;
    DataPullover dataPuller = new DataPullover();
    int savedPage = 0;
    File cacheDir = new File(StoragePaths.getRootPath());
    boolean hasInitialized = false;
    /**
     * Request code for ShowInfoBrowserActivity started from onItemClick; when it returns,
     * onActivityResult reloads the items and redraws the current page.
     */
    private final int REQUEST_SHOW_INFO = 1193046;
    /**
     * Runnable that startAdvertAutoScroll posts to uiHandler 3000 ms after placing the banner in
     * the middle of its range.
     */
    public PaymentRunnable paymentCallback = new AutoScrollTask(this);
    private View.OnClickListener coverClickListener = new AvatarClickListener(this);
    Button completeButton = null;
    Button editButton = null;
    CommonMenu popupMenu = null;
    private View.OnClickListener completeClickListener = new CompleteClickListener(this);
    private View.OnClickListener addClickListener = new ShelfMenuClickListener(this);
    View.OnClickListener searchClickListener = new SearchClickListener(this);
    private View.OnClickListener sortClickListener = new SortClickListener(this);
    private View.OnClickListener searchMenuListener = new SearchMenuListener(this);
    private View.OnClickListener wifiMenuListener = new WifiMenuListener(this);
    View.OnClickListener modeClickListener = new ModeClickListener(this);
    /**
     * Receives message 0 carrying a folder item from moveItemToClass once that folder has no
     * sub-items left.
     */
    Handler uiHandler = new BookShelfItemHandler(this);
    /**
     * Target of the MSG_RESET, MSG_REFRESH_LIST, MSG_SCROLL and MSG_LOAD_ITEMS messages listed
     * above.
     */
    Handler refreshHandler = new BookShelfUiHandler(this);
    DownloadCallback downloadCallback = new BookShelfDownloadListener(this);
    /**
     * Gets MSG_ADVERT_TICK 400 ms after scrollToTop starts its smooth scroll.
     */
    Handler scrollHandler = new ShelfMessageHandler(this);
    View.OnClickListener itemClickListener = new ShelfViewClickListener(this);
    View.OnLongClickListener itemLongClickListener = new ShelfLongClickListener(this);
    private LinearLayout.LayoutParams weightParams = null;
    private BookShelfEditor.EditorCallback selectionListener = new ShelfCoverListener(this);
    private BookShelfDragController.BookShelfDragHost dragListener = new ShelfDragBridge(this);
    private BookShelfTableLayout.RefreshListener tableRefreshListener = new TableRefreshListener(this);
    private BookShelfTableLayout.ShowTopListener showTopListener = new TableLayoutCallback(this);
    /**
     * Both dialog builders set this to false and put a fresh checkbox in deleteCheckBox;
     * deleteCheckClickListener works on them while the dialog is open.
     */
    boolean showDeleteCheck = true;
    ImageView deleteCheckBox = null;
    private View.OnClickListener deleteCheckClickListener = new CheckBoxClickListener(this);
    private View.OnClickListener advertCloseListener = new AdCloseClickListener(this);
    private View.OnTouchListener shelfTouchListener = new TouchRecordListener(this);
    /**
     * While true, reloadBookshelfItems does not append marker items and dispatchTouchEvent skips
     * its drag handling; showBatchEditor sets it.
     */
    boolean isBatchOperating = false;
    /**
     * The items ticked in edit mode; getDelItems returns this very list, so callers that add or
     * clear through it change the selection directly.
     */
    private List<BookShelfItemHelper.BookShelfItem> selectedItems = new ArrayList<>();
    boolean hideHints = false;
    private View.OnClickListener editClickListener = new MenuClickListener(this);
    boolean isAdLoading = false;
    private DataPullListener<ProtocolData.Response_3009> adCallback = new AdPullListener(this);
    /**
     * Books offered by the pushed advert panel; bindAdBook adds every book it binds, so all shown
     * books start out chosen.
     */
    ArrayList<ProtocolData.Response_8002_Book> selectedBooks = new ArrayList<>();
    private Bitmap coverBitmap = null;

    /**
     * Tells BaseActivity which kind of screen this is.
     */
    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.bookshelf;
    }

    /**
     * Tear-down runs in a set order. The static INSTANCE is cleared first, the list header is
     * removed before super.onDestroy, and images and the cover bitmap are released. The download
     * service is stopped, with failures only printed. Temp files are pruned and the favorite cache
     * is emptied.
     */
    @Override
    protected void onDestroy() {
        INSTANCE = null;

        if (shelfPagerAdapter != null) {
            shelfPagerAdapter.onDestroy();
        }

        if (imagePuller != null) {
            imagePuller.releaseHolderCache();
            imagePuller.releaseResource();
            imagePuller = null;
        }

        shelfLayout.removeHeaderView(listHeadView);
        super.onDestroy();
        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 1236 and then clears the current user session.
        manager.cancel(1236);
        UserSession.setCurrentUser((UserSessionInfo) null);
        try {
            ServiceBindHelper.getInstance().stopService(
                    getApplicationContext(), DownloadManagerService.class,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shelfShownOnce = false;
        // The age limit is 48 × 60 × 60 × 1000 = 172,800,000 ms, two days; a failure while
        // deleting is logged and the rest of onDestroy still runs.
        try {
            // 清理两天前的临时文件
            FileBytes.deleteOlderThan(new File(StoragePaths.getAbsolutePath("/temp/")), 48 * 60 * 60 * 1000L);
        } catch (Exception e) {
            Logger.error(e);
        }
        if (pendingUpdateMap != null) {
            pendingUpdateMap.clear();
            pendingUpdateMap = null;
        }
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        FavoriteCache.getInstance().clear();
    }

    /**
     * Besides closing the activity, cancels all chapter tasks, resets preferences, unregisters the
     * screen change receiver and drops BookShelfItemHelper's cache, so the next shelf reloads it.
     */
    @Override
    public void finish() {
        super.finish();
        ChapterTask.cancelAll();
        resetPreferences();
        unregistScreenChangeReceiver();
        BookShelfItemHelper.clearCache();
    }

    /**
     * Saves the power settings and the folder path; onCreate reads the folder back from the
     * "setting" preferences, not from this bundle, and uses the bundle only to decide whether to
     * start inside a folder.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("systemSet", SavePower.getSettings());
        outState.putString("currentFoldPath", currentFolder);
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps the pager on a page that still exists after rotation. The page count is the number of
     * items divided by rows × columns, rounded up. For example, 25 items at 3 × 4 = 12 per page
     * give 2 + 1 = 3 pages.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 重新刷新当前页码
        int oldPageCount = 0;
        int delimeter = rowCount * columnCount;
        if (delimeter > 0) {
            oldPageCount = (getBookshelfItems().size() / delimeter) + (getBookshelfItems()
                    .size() % delimeter > 0 ? 1 : 0);
        }

        // Rebuilds DisplayInfo for the new screen size, which rewrites rowCount and columnCount
        // before the count is taken again.
        initDisplayInfo();

        int newPageCount = 0;
        delimeter = rowCount * columnCount;
        if (delimeter > 0 && getBookshelfItems() != null) {
            newPageCount = (getBookshelfItems().size() / delimeter) + (getBookshelfItems()
                    .size() % delimeter > 0 ? 1 : 0);
        }

        // Moves the pager only when the page count shrank. With 25 items, 3 pages at 12 per page
        // can become 2 pages at 3 × 8 = 24 per page; the pager then jumps to index 1, the new last
        // page.
        if (newPageCount > 0 && newPageCount < oldPageCount) {
            shelfPager.setCurrentItem(newPageCount - 1);
        }
    }

    /**
     * Handles back in a fixed order. An active drag first swallows every key. Then back closes the
     * menu, then the item editor, and then, with the header panel open, leaves search, leaves a
     * folder, leaves edit mode, or exits. Exceptions are logged and fall through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (isEditing && !dragController.isNotDragging()) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (popupMenu != null && popupMenu.isVisible()) {
                    popupMenu.hide();
                }
                if (selectionController != null && selectionController.isEditShowing()) {
                    selectionController.hideEditor(true);
                    return true;
                }
                // Reached when setSearchPanel left the panel open and the search button hidden.
                // Search results are left first, either by exiting edit mode or by clearing the
                // keyword and resetting. Then a folder is left by going up one level, then edit
                // mode is left.
                if (searchPanelShown && !isSearchPanelVisible()) {
                    if (isSearching) {
                        if (isEditing) {
                            exitEditMode();
                        } else {
                            setSearching(false);
                            updateSyncPanel();
                            searchKeyword = "";
                            refreshHandler.sendEmptyMessage(MSG_RESET);
                        }
                        return true;
                    } else if (!atRootLevel && !isEditing) {
                        goUpOneLevel();
                        return true;
                    } else if (isEditing) {
                        exitEditMode();
                        return true;
                    } else if (isInChangduActivityGroup()) {
                        // Returning false inside the Changdu activity group leaves the key to the
                        // parent; outside it the activity finishes instead.
                        return false;
                    } else {
                        finish();
                        return false;
                    }
                } else {
                    // Panel in its closed form: back only restores it through refreshSearchPanel,
                    // hides the keyboard, moves focus to the hidden button and consumes the key.
                    skipTouch = false;
                    Utils.hideSoftInput(this);
                    refreshSearchPanel();
                    focusHiddenButton();
                }
                return true;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves the current folder for its parent. Search focus and edit mode are cleared first. Then
     * the folder is computed, the items reloaded, and the pager turned to the page that holds the
     * folder just left.
     */
    final void goUpOneLevel() {
        // 返回上一级书架
        Utils.setDebugFlags(SHELF_UPDATE_TOKEN, 3000);
        clearSearchFocus();
        exitEditMode();
        if (currentFolder == null)
            return;
        String path = getParentPath(currentFolder);
        // Only a parent path equal to the root title marks the shelf as at the root; a path
        // without '/' gives "" and leaves atRootLevel as it was.
        if (!TextUtils.isEmpty(path) && AppConfig2.rootTitle.equals(path)) {
            setAtRootLevel(true);
            updateSyncPanel();
        }

        // The folder being left is kept so that, after the reload, its own item can be found among
        // the parent's items.
        final String folder = currentFolder;
        if (atRootLevel) {
            currentFolder = AppConfig2.rootTitle;
        } else {
            // 返回上级文件夹
            currentFolder = path;
        }
        currentPage = 0;
        reloadBookshelfItems();

        int nextPage = shelfPager.getCurrentPage();
        // Finds the left folder's item by matching its path against each item's bookClass,
        // ignoring case; for example, index 14 at 12 items per page gives page 14 / 12 = 1.
        if (!TextUtils.isEmpty(folder) && getBookshelfItems() != null) {
            for (int i = 0; i < getBookshelfItems().size(); i++) {
                if (folder.equalsIgnoreCase(getBookshelfItems().get(i).bookClass)) {
                    nextPage = i / (columnCount * rowCount);
                    break;
                }
            }
        }
        setCurrentPage(nextPage);
        updateTitle();
        // Grid mode turns the pager to savedPage; list mode with more than four pages refreshes
        // the list and selects row pageCount + 1.
        if (!isListMode) {
            shelfPager.setCurrentItem(savedPage);
        } else if (pageCount > 4) {
            pendingScrollPos = (displayItems != null ? pageCount + 1 : 0);
            refreshListItems();
            shelfLayout.getListView().setSelection(pageCount + 1);
            shelfLayout.getListView().setSelected(true);
        }
    }

    /**
     * Cuts the path at its last '/': "root/a/b" gives "root/a", and a path with no '/' gives "".
     */
    private String getParentPath(String currentFolder) {
        int pos = currentFolder.lastIndexOf("/");
        return pos == -1 ? "" : currentFolder.substring(0, pos);
    }

    /**
     * Walks up one level like goUpOneLevel, but also removes the emptied folder item from
     * BookShelfItemHelper. While the new current folder is not the root and now holds no items, it
     * calls itself with the parent's own parent item, removing each emptied level in turn, and
     * only then reloads and picks the page.
     */
    void removeEmptyFolder(BookShelfItemHelper.BookShelfItem parent) {
        Utils.setDebugFlags(SHELF_UPDATE_TOKEN, 3000);
        clearSearchFocus();
        exitEditMode();
        String path = getParentPath(currentFolder);
        if (!TextUtils.isEmpty(path) && AppConfig2.rootTitle.equals(path)) {
            setAtRootLevel(true);
            updateSyncPanel();
        }

        final String folder = currentFolder;
        if (atRootLevel) {
            currentFolder = AppConfig2.rootTitle;
        } else {
            // 返回上级文件夹
            currentFolder = path;
        }
        currentPage = 0;
        BookShelfItemHelper.removeItem(parent.absolutePath, true);

        // Stops the climb at the root title, so the root folder itself is never removed here.
        if (!currentFolder.equals(AppConfig2.rootTitle)
                && BookShelfItemHelper.getItems(currentFolder, false).size() == 0) {
            removeEmptyFolder(parent.getParentBookItem());
        }
        reloadBookshelfItems();

        int nextPage = shelfPager.getCurrentPage();
        if (!TextUtils.isEmpty(folder) && getBookshelfItems() != null) {
            for (int i = 0; i < getBookshelfItems().size(); i++) {
                if (folder.equalsIgnoreCase(getBookshelfItems().get(i).bookClass)) {
                    nextPage = i / (columnCount * rowCount);
                    break;
                }
            }
        }
        setCurrentPage(nextPage);
        updateTitle();
    }

    /**
     * Builds the screen. The theme is set before super. The advert header is inflated before
     * initListView, which attaches it to the shelf layout. A version change resets cached state.
     * The folder and view mode are restored from preferences, the menu is made, and the databases
     * and shelf views are set up. The advert list with request 40025 is then requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
        INSTANCE = this;
        setContentView(R.layout.shelf_layout);
        vipBadge = (ImageView) findViewById(R.id.vip);

        imagePuller = ImageLoader.create();

        // The ShelfHandler created here gets its message 0 one second later, after onCreate has
        // finished.
        new ShelfHandler(this).sendEmptyMessageDelayed(0, DEFAULT_DELAY_MS);

        // 广告列
        headerView = View.inflate(mContext, R.layout.book_shelf_list_head, null);
        // The banner pager lives in the header view; its adapter reads advertItems, which is empty
        // until the request below fills it.
        advertPager = (ViewPager) headerView.findViewById(R.id.advert);
        advertIndicator = (PagerIndicator) headerView.findViewById(R.id.shelf_advertindic);
        advertWrapper = (BookShelfAdvertWrapper) headerView.findViewById(R.id.advert_wrapper);
        advertAdapter = new BookShelfActivity.AdPagerAdapter();
        advertPager.setAdapter(advertAdapter);
        avatarView = (RoundedImageView) findViewById(R.id.shelf_complete_button);
        avatarView.setOval(true);
        avatarPointView = (ImageView) findViewById(R.id.shelf_complete_button_point);
        advertCloseView = headerView.findViewById(R.id.advert_close);
        advertCloseView.setOnClickListener(advertCloseListener);
        // 关闭手势返回
        disableFlingExit();
        setupTitleBarLayoutListener();
        Utils.setupWindow(getWindow());
        FavoriteCache.getInstance().clear();
        SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
        mActivity = BookShelfActivity.this;

        // 初始化列表视图
        initListView();

        // After a version change: the help page shows again, both saved copies of "/temp/home.htm"
        // are deleted, needDefaultBook is set once, and the new version is saved so this block
        // runs once per version.
        if (!VersionChecker.isSameVersion(getString(R.string.version))) {
            ReadSettings.getInstance().setHelpShown(false);
            StorageInfo entry = StoragePaths.locate("/temp/home.htm", 0L);
            if (entry.hasPrimary()) {
                File temp = new File(entry.getPrimaryPath());
                temp.delete();
            }
            if (entry.hasSecondary()) {
                File temp = new File(entry.getSecondaryPath());
                temp.delete();
            }
            if (!sp.getBoolean("needDefaultBook", false)) {
                sp.edit().putBoolean("needDefaultBook", true).commit();
            }

            VersionChecker.saveVersion(this, getString(R.string.version));
        }

        // The folder comes from preferences; the shelf starts inside a folder only when the
        // activity is restored with a saved state and that folder is not the root.
        currentFolder = loadLastBookShelfPath(sp);
        if (savedInstanceState != null && !currentFolder.equals(AppConfig2.rootTitle)) {
            setAtRootLevel(false);
        } else {
            setAtRootLevel(true);
        }

        isListMode = sp.getBoolean("isListMode", false);

        shelfIndicator = (PagerIndicator) findViewById(R.id.shelf_viewflowindic);
        shelfIndicator.setIndex(0);

        // The menu's first entry switches the view, so its label and icon name the mode the user
        // is not in. The three arrays below match by position: switch, manage, sort, local files,
        // wifi.
        final int resId = isListMode ? R.string.menu_shelf_mode : R.string.menu_list_mode;

        final int[] images = new int[] {
                isListMode ? R.drawable.switch_mode_selector_shelf
                        : R.drawable.switch_mode_selector_list, R.drawable.edit_selector_shelf,
                R.drawable.sort_selector_shelf, R.drawable.search_selector_shelf,
                R.drawable.wifi_selector_shelf
        };

        final int[] ids = new int[] {
                resId, R.string.menu_lib_shelf_manger, R.string.menu_lib_shelf_sort,
                R.string.localfile, R.string.menu_wifi
        };

        final View.OnClickListener[] listeners = new View.OnClickListener[] {
                modeClickListener, editClickListener, sortClickListener, searchMenuListener,
                wifiMenuListener
        };

        popupMenu = new CommonMenu(this, ids, images, listeners, new MenuDismissListener(this));

        // A failure here is logged, and the databases or shelf views after the failing step stay
        // unset.
        try {
            BookShelfItemHelper.loadCache();
            fileBrowser = BookFileOpener.create(mActivity);
            recentReadDb = DbManager.getDownloadTaskDb();
            bookmarkDao = DbManager.getOfflineDb();
            dataManager = DbManager.getBookCacheDb();
            initShelfViews();
            // The four databases whose records BookShelfPaths.moveFile updates when renameItem
            // renames a file.
            dataSources.add(dataManager);
            dataSources.add(historyDb);
            dataSources.add(recentReadDb);
            dataSources.add(bookmarkDao);
        } catch (Exception e) {
            Logger.warn(e);
        }

        // Shows the avatar's red point from hasUnreadMessage, which is still false at this point
        // unless initShelfViews set it.
        if (hasUnreadMessage) {
            avatarPointView.setVisibility(View.VISIBLE);
        } else {
            avatarPointView.setVisibility(View.GONE);
        }
        avatarView.requestLayout();
        editController = new BookShelfEditPanel(this, new BookShelfActionListener(this));
        ApplicationInit.preloadViewCache(5);
        // Requests the banner data with protocol ACT and request 40025; AdvertDataPullCallback
        // receives the response.
        String url = new NetWriter().url(40025);
        dataPuller.pullData(DataPullover.Protocol.ACT, 40025, url,
                ProtocolData.Response_40025.class, null, null, new AdvertDataPullCallback(this), true);

        titleBar = (FrameLayout) findViewById(R.id.shelf_titlebar);
        titleBarGroup = (ViewGroup) findViewById(R.id.shelf_titlebar_group);
        userInfoView = new SignInPanel(titleBarGroup);

        // With a working skin, the title bar gets the padded background when SmartBarUtils reports
        // a translucent bar and the plain one otherwise.
        if (SkinManager.getInstance().isSkinWork()) {
            Drawable topbarBg = SmartBarUtils.isTranslucentApply()
                    ? SkinManager.getInstance().getDrawable("topbar_bg_addition_padding_top")
                    : SkinManager.getInstance().getDrawable("topbar_bg");
            CompatHelper.setBackground(titleBar, topbarBg);
        }

        contentView = findViewById(R.id.shelf_content);

        Drawable bookShelfBgDrawable = SkinManager.getInstance().getDrawable("book_shelf_bg_drawable");
        CompatHelper.setBackground(findViewById(R.id.bookshelf_bg), bookShelfBgDrawable);

        adjustTitleBarPadding();
    }

    /**
     * Makes the title bar group tall enough for the status bar and pushes the content below it.
     * The height is the top bar dimension plus 40 dp plus the status offset, which also becomes
     * the content's top margin. For example, a 96 px bar plus 80 px plus a 50 px offset gives 226
     * px for both.
     */
    private void adjustTitleBarPadding() {
        int topShadowHeight = SmartBarUtils.getNavigationBarPaddingTop(this);
        int titleBarHeight = (int) getResources().getDimension(R.dimen.syt_top_bar_height)
                + Utils.dpToPxInt(40.0F);
        titleBarGroup.setPadding(titleBarGroup.getPaddingLeft(), topShadowHeight, titleBarGroup
                .getPaddingRight(), titleBarGroup.getPaddingBottom());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleBarGroup
                .getLayoutParams();
        layoutParams.height = (titleBarHeight + topShadowHeight);
        titleBarGroup.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
        contentParams.topMargin = (titleBarHeight + topShadowHeight);
        contentView.setLayoutParams(contentParams);
    }

    /**
     * Redraws the banner, rechecks the empty state and installs fresh page listeners after new
     * advert data arrives.
     */
    final void refreshAll() {
        advertAdapter.notifyDataSetChanged();
        updateEmptyState();
        setupPageListeners();
    }

    /**
     * Starts the banner looping. With two or more adverts the pager opens at the middle of its
     * virtual range, size × 20000 / 2. For example, 3 adverts give 30,000, and 30,000 % 3 = 0 is
     * the first advert with room to swipe either way. Auto-scroll starts after 3 s; a single
     * advert gets neither over-scroll nor auto-scroll.
     */
    final void startAdvertAutoScroll() {
        advertPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (advertItems.size() > 1) {
            advertPager.setCurrentItem(advertItems.size() * 20000 / 2);
            advertPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            uiHandler.postDelayed(paymentCallback, 3000L);
        }
    }

    /**
     * Records the sort order and field so that isSortChanged can later tell whether the user
     * changed either.
     */
    final void saveSortSettings() {
        savedSortOrder = ReadSettings.getInstance().getShelfSortOrder();
        savedSortField = ReadSettings.getInstance().getShelfSortField();
    }

    /**
     * True when the current sort order or sort field differs from the values saveSortSettings last
     * recorded.
     */
    final boolean isSortChanged() {
        return savedSortOrder != ReadSettings.getInstance().getShelfSortOrder()
                || savedSortField != ReadSettings.getInstance().getShelfSortField();
    }

    /**
     * Installs a global layout listener on the title bar; LayoutListener gets the bar and this
     * activity.
     */
    private void setupTitleBarLayoutListener() {
        titleBarLocation = new int[2];
        View titleBar = findViewById(R.id.shelf_titlebar);
        if (titleBar != null) {
            titleBar.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutListener(this, titleBar));
        }
    }

    /**
     * True when the title bar's top on screen lies lower than the y value in location[1]; a null
     * or too short array gives false.
     */
    boolean isTitleBarBelow(int[] location) {
        if (location == null || location.length < 2)
            return false;

        View titleBar = findViewById(R.id.shelf_titlebar);
        if (titleBar != null) {
            int[] titleLocation = new int[2];
            titleBar.getLocationOnScreen(titleLocation);
            if (titleLocation != null && titleLocation.length >= 2
                    && titleLocation[1] > location[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to the root title when no path is saved or the saved one does not start with the
     * root title, so the shelf never opens outside its tree.
     */
    private String loadLastBookShelfPath(SharedPreferences sp) {
        if (sp == null) {
            sp = getSharedPreferences("setting", MODE_PRIVATE);
        }
        final String defaultPath = AppConfig2.rootTitle;
        String lastPath = sp.getString("last_BookShelfPath", null);
        if (lastPath == null || !lastPath.startsWith(AppConfig2.rootTitle)) {
            // 恢复为初始值
            lastPath = defaultPath;
        }
        return lastPath;
    }

    /**
     * Plays the slide-in-from-right transition when the running activity is brought forward again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(R.anim.slide_enter_right, R.anim.slide_exit_left);
    }

    /**
     * Builds the shelf views in order. initDisplayInfo comes first because the grid's span count
     * and spacing use columnCount. The recycler grid and the pager adapter are set up next. Then
     * come the top bar, the title and the drag wiring, and list mode is applied last.
     */
    private void initShelfViews() {
        initDisplayInfo();
        shelfPager = shelfLayout.getViewPager();
        shelfPager.setDampingSupport(false);
        // The editor and drag controllers are created only once, so a second call keeps their
        // state.
        if (selectionController == null) {
            selectionController = new BookShelfEditor(this);
        }
        if (dragController == null) {
            dragController = new BookShelfDragController(shelfPager);
        }

        RecyclerView recyclerView = shelfLayout.getRecyclerView();
        recyclerView.addOnScrollListener(new ScrollBroadcastListener(this));
        gridAdapter = new BookShelfRecyclerViewAdapter(this, this);
        gridAdapter.setOnItemClickListener(new ItemClickListener(this));
        gridAdapter.setOnItemLongClickListener(new ItemLongClickListener(this));
        recyclerView.setAdapter(gridAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
                columnCount);
        // ShelfSpanSizeLookup decides how many of the columnCount spans each position takes.
        gridLayoutManager.setSpanSizeLookup(new ShelfSpanSizeLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount,
                Utils.dpToPxInt(5.0F), false));
        recyclerView.addOnScrollListener(new ShelfScrollListener(this));

        // The filter, session panel and chapter update checker are each created at most once.
        initFileFilter();
        showSessionPanel();
        initAdvertManager();

        shelfPagerAdapter = new BookShelfPagerAdapter(this, mActivity);
        shelfPagerAdapter.setItemClickListener(itemClickListener);
        shelfPagerAdapter.setItemLongClickListener(itemLongClickListener);

        // Keeps one page on each side of the current one alive, which is why the loops over
        // getCachedPageView can find pages other than the current one.
        shelfPager.setOffscreenPageLimit(1);
        updateIndicator();
        if (shelfPager != null) {
            shelfPager.setShowTopListener(showTopListener);
            shelfPager.setAdapter(shelfPagerAdapter);
            setupPageListeners();
        }
        updateEmptyState();
        // The avatar's click goes through a ListenerProxy wrapper around coverClickListener; the
        // VIP badge follows the current user's flag.
        avatarView.setOnClickListener((View.OnClickListener) new ListenerProxy<>()
                .wrap(coverClickListener));
        UserSessionInfo userInfo = UserSession.getCurrentUser();
        if (userInfo != null && userInfo.isVip) {
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.INVISIBLE);
        }
        initUpLevelButton();
        updateTopBarButtons();
        updateSyncPanel();
        updateTitle();

        // The drag layer is the layout_drag view, and drag and selection callbacks report back to
        // this activity through the bridge listeners.
        dragController.setContainer((ViewGroup) findViewById(R.id.layout_drag));
        dragController.setHost(dragListener);
        selectionController.setCallback(selectionListener);
        if (isListMode) {
            switchToListMode();
        }
    }

    /**
     * Starts ShelfLoadTask with no file arguments; reloadBookshelfItems calls it on every reload.
     */
    private void loadFilesAsync() {
        new ShelfLoadTask(this).execute(new File[0]);
    }

    /**
     * Installs new listener objects each time it is called; the banner's touch listener pauses
     * auto-scroll while the user touches it.
     */
    void setupPageListeners() {
        if (advertPager != null) {
            advertPager.setOnPageChangeListener(new AdvertPageChangeListener(this));
            // 触摸广告位时暂停自动滚动
            advertWrapper.setTouchEvent(new AdvertTouchListener(this));
        }

        // The shelf pager's listeners are installed only when the page indicator exists, and the
        // indicator is then refreshed.
        if (shelfIndicator != null) {
            shelfPager.setOnPageChangeListener(new ShelfPageChangeListener(this));
            shelfPager.setOnPositionListener(new ShelfPositionListener(this));
            updateIndicator();
        }
    }

    /**
     * Tells the Changdu parent that the shelf is ready; when there is no such parent, the failed
     * cast is caught and printed.
     */
    private void enableParentTabs() {
        try {
            ((Changdu) getParent()).onShelfReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a signed-in user with the panel present, redraws the avatar, VIP badge and red point
     * from the current flag.
     */
    private void showSessionPanel() {
        if (this.findViewById(R.id.shelf_panel_framelayout) != null && UserSession.isLoggedIn()) {
            // The signed-in user's panel is the title bar's avatar, VIP badge and red point.
            setHasUnreadMessage(hasUnreadMessage);
        }
    }

    /**
     * Creates the ChapterUpdateChecker once and asks it to load pending updates, reporting to
     * UpdateCheckListener.
     */
    private void initAdvertManager() {
        if (advertManager == null) {
            advertManager = new ChapterUpdateChecker();
            advertManager.loadPendingUpdates(true, new UpdateCheckListener(this));
        }
    }

    /**
     * Adds the database's new chapter rows to the badge map, with column 0 as key and column 5 as
     * count. It does not clear the map, so refreshUpdateCounts calls it after loadUpdateCounts,
     * and its rows overwrite earlier ones with the same key. The cursor is closed in every case.
     */
    protected void loadNewUpdateMap() {
        Cursor cursor = null;
        try {
            cursor = DbManager.getReadSettingsDb().queryNewChapters();
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        getNewUpdateMap().put(cursor.getString(0), cursor.getInt(5));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getReadSettingsDb().closeCursor(cursor);
        }
    }

    /**
     * The first call, when syncPanel is still null, looks up the top bar views, skins them and
     * attaches their listeners. Afterwards three states are drawn: editing shows only the complete
     * button, the root shows add and search, and a folder shows only the edit button.
     */
    final void updateTopBarButtons() {
        if (syncPanel == null) {
            syncPanel = (LinearLayout) findViewById(R.id.panel_btn_sync);
            completeButton = (Button) findViewById(R.id.shelf_complete_btn);
            CompatHelper.setBackground(completeButton, SkinManager.getInstance().getDrawable(
                    "btn_topbar_edge_selector"));
            completeButton.setTextColor(SkinManager.getInstance().getColorStateList(
                    "btn_topbar_text_selector"));
            addButton = (ImageView) findViewById(R.id.shelf_wifi_img);
            searchButton = (ImageView) findViewById(R.id.shelf_search_img);
            editButton = (Button) findViewById(R.id.shelf_edit_btn);
            editButton.setTextColor(SkinManager.getInstance().getColorStateList(
                    "btn_topbar_text_selector"));
            CompatHelper.setBackground(editButton, SkinManager.getInstance().getDrawable(
                    "btn_topbar_edge_selector"));
            completeButton.setOnClickListener(completeClickListener);
            addButton.setOnClickListener(addClickListener);
            searchButton.setOnClickListener(searchClickListener);
            editButton.setOnClickListener(editClickListener);
        }
        // While editing, the add button also loses its listener and image, so a tap on it cannot
        // reach the add menu.
        if (isEditing) {
            completeButton.setVisibility(View.VISIBLE);
            if (addButton == null) {
                addButton = (ImageView) findViewById(R.id.shelf_wifi_img);
            }
            if (searchButton == null) {
                searchButton = (ImageView) findViewById(R.id.shelf_search_img);
                searchButton.setOnClickListener(searchClickListener);
            }
            searchButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            addButton.setOnClickListener(null);
            addButton.setImageBitmap(null);
            if (editButton != null) {
                editButton.setVisibility(View.GONE);
            }
        } else {
            // At the root the add and search buttons get listeners and skinned images again each
            // time.
            if (atRootLevel) {
                if (addButton == null) {
                    addButton = (ImageView) findViewById(R.id.shelf_wifi_img);
                }
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(addClickListener);
                if (searchButton == null) {
                    searchButton = (ImageView) findViewById(R.id.shelf_search_img);
                    searchButton.setOnClickListener(searchClickListener);
                }
                searchButton.setVisibility(View.VISIBLE);
                searchButton
                        .setImageDrawable(SkinManager.getInstance().getDrawable("btn_shop_search_selector"));
                addButton
                        .setImageDrawable(SkinManager.getInstance().getDrawable("add_xx"));
                completeButton.setVisibility(View.GONE);
                if (editButton != null) {
                    editButton.setVisibility(View.GONE);
                }
            } else {
                // Inside a folder the edit button shows, and the add and search buttons are
                // hidden, with add unhooked.
                if (editButton != null) {
                    editButton.setVisibility(View.VISIBLE);
                }
                completeButton.setVisibility(View.GONE);
                if (addButton == null) {
                    addButton = (ImageView) findViewById(R.id.shelf_wifi_img);
                }
                addButton.setVisibility(View.GONE);
                addButton.setOnClickListener(null);
                addButton.setImageBitmap(null);
                if (searchButton == null) {
                    searchButton = (ImageView) findViewById(R.id.shelf_search_img);
                    searchButton.setOnClickListener(searchClickListener);
                }
                searchButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the edit panel whether everything is selected.
     */
    public boolean isEditable() {
        return editController.isAllSelected();
    }

    /**
     * Size of the working list, or 0 when reading it throws.
     */
    final int getItemCount() {
        try {
            return getBookshelfItems().size();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Scrolls the current page's ScrollView, the page view's grandparent, to the search distance
     * when that page is a BookShelfTableLayout, then sends MSG_ADVERT_TICK 400 ms later.
     */
    public void scrollToTop() {
        View tableLayout = shelfPagerAdapter.getCachedPageView(shelfPager.getCurrentPage());
        if (tableLayout != null && tableLayout instanceof BookShelfTableLayout) {
            ((ScrollView) tableLayout.getParent().getParent()).smoothScrollTo(0, get_tmpDisplayInfo()
                    .getSearchDistance());
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_ADVERT_TICK), 400L);
        }
    }

    /**
     * Skins the up-level button and hooks it to BookShelfClickListener when the layout has one.
     */
    private void initUpLevelButton() {
        Button btnUpLevel = (Button) findViewById(R.id.btn_uplevel);
        if (btnUpLevel != null) {
            CompatHelper.setBackground(btnUpLevel, SkinManager.getInstance().getDrawable(
                    "btn_topbar_back_selector"));
            btnUpLevel.setOnClickListener(new BookShelfClickListener(this));
        }
    }

    /**
     * Built once from three string array resources: plain filters, folders to include and regular
     * expression filters.
     */
    private void initFileFilter() {
        if (fileFilter == null) {
            String[] filters = getResources().getStringArray(R.array.bookShelfFilter);

            String[] includeFolder = getResources().getStringArray(R.array.bookShelfIncludeFolder);

            String[] regexFilters = getResources().getStringArray(R.array.list_file);
            fileFilter = new BookShelfFileFilter(filters, includeFolder, regexFilters);
        }
    }

    /**
     * Sets the title for the three states. Search results get a fixed label, and the root gets the
     * skin's app name and title background. A folder gets its last path segment, for example "b"
     * from "root/a/b", converted when AppConfig2.flagBf is set.
     */
    public void updateTitle() {
        TextView field = (TextView) findViewById(R.id.label_top);
        if (findViewById(R.id.label_top) != null) {
            if (isSearching) {
                field.setText(R.string.fileSearchResults_label_searchResult);
                field.setTextColor(SkinManager.getInstance().getColor("uniform_top_bar_title_color"));
                CompatHelper.setBackground(field, new BitmapDrawable());
            } else if (atRootLevel) {
                field.setVisibility(View.VISIBLE);
                Drawable background = SkinManager.getInstance().getDrawable("shelf_title_bg");
                field.setText(SkinManager.getInstance().getString("app_name"));
                CompatHelper.setBackground(field, background);
            } else {
                CompatHelper.setBackground(field, null);
                String name = currentFolder
                        .substring(currentFolder.lastIndexOf("/") + 1);
                ((TextView) findViewById(R.id.label_top))
                        .setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(name)
                                : name);
                field.setTextColor(SkinManager.getInstance().getColor("uniform_top_bar_title_color"));
            }
        }
    }

    /**
     * Hides the sync panel while search results are shown and shows it otherwise.
     */
    final void updateSyncPanel() {
        if (syncPanel != null) {
            if (isSearching) {
                syncPanel.setVisibility(View.GONE);
            } else {
                syncPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 拉取数据
     *
     * @param chunkSize
     */
    private void loadMoreItems(int chunkSize) {
        // Scans at most chunkSize items from where the last scan stopped and copies the real books
        // into displayItems. For example, 10 items with one marker and two downloads give 7 rows
        // and a loadedItemCount of 10. When the scan reaches the list end, the layout is told
        // loading is complete.
        int index = loadedItemCount;
        final int start = loadedItemCount;
        while (true) {
            try {
                if (index >= start + chunkSize || index >= getBookshelfItems().size()) {
                    break;
                }
                // 丢弃占位项和下载项
                if (!itemHelper.isMarkerAt(getBookshelfItems(), index)
                        && !isNonBookItem(getBookshelfItems().get(index))) {
                    displayItems.add(getBookshelfItems().get(index));
                }
                // The counter moves for skipped items too, so it always tracks the scan position,
                // not the number of rows.
                loadedItemCount++;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            index++;
        }

        if (shelfLayout == null) {
            shelfLayout = (BookShelfLayout) findViewById(R.id.rg_lv);
        }
        // Only a full scan ends the layout's loading state; a partial chunk leaves it loading.
        if (loadedItemCount == getBookshelfItems().size() && shelfLayout != null) {
            shelfLayout.onLoadComplete();
        }
        // The pending scroll position is cleared and the list adapter gets displayItems through
        // updateSearchHeader.
        pendingScrollPos = 0;
        updateSearchHeader();
    }

    /**
     * Items with shelfType 1 and download items are not books for the list.
     */
    private boolean isNonBookItem(BookShelfItemHelper.BookShelfItem item) {
        return item.shelfType == 1 || item.isDownLoadItem();
    }

    /**
     * 选择所有可删除项
     */
    private void selectAllDeletable() {
        // Adds every item except download tasks and markers to the selection; it only appends, so
        // toggleSelectAll calls it when the selection is empty.
        for (int i = 0; i < getBookshelfItems().size(); i++) {
            if (!getBookshelfItems().get(i).isDownLoadItem()
                    && !itemHelper.isMarkerAt(getBookshelfItems(), i)) {
                getDelItems().add(getBookshelfItems().get(i));
            }
        }
    }

    /**
     * Refills the map with column 1 as key and column 8 as count. The map is cleared only after
     * the query succeeded, so a query failure leaves the old entries. The result is true when no
     * exception occurred, and the cursor is closed in every case.
     */
    private boolean loadUpdateCounts(HashMap<String, Integer> map) {
        boolean result = false;
        ReadSettingsDb db = null;
        Cursor cursor = null;

        try {
            db = DbManager.getReadSettingsDb();

            cursor = db.queryUpdateCounts();
            map.clear();

            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        map.put(cursor.getString(1), cursor.getInt(8));
                        cursor.moveToNext();
                    }
                }
            }

            result = true;
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            if (db != null) {
                db.closeCursor(cursor);
            }
        }

        return result;
    }

    /**
     * Asks refreshHandler to refresh the list by message instead of redrawing at once.
     */
    public void requestRefresh() {
        refreshHandler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    /**
     * On each return to the shelf, the favorite cache is dropped and lastVisitPage is reset to 0.
     * List mode keeps its scroll position or header, the popup closes, and the whole shelf
     * refreshes. A return flagged by the inherited isFromBrowser finishes the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (listAdapter != null) {
            listAdapter.clearFavoriteCache();
        }

        getSharedPreferences("setting", MODE_PRIVATE).edit().putInt("lastVisitPage", 0)
                .commit();
        // Outside search, list mode remembers loadedItemCount as the row to return to; in search
        // it only rebuilds the result header.
        if (isListMode && !isSearching) {
            pendingScrollPos = displayItems == null ? 0 : loadedItemCount;
        } else if (isListMode && isSearching) {
            updateSearchHeader();
        }

        dismissPopupMenu();
        refreshBookShelf();
        if (isFromBrowser) {
            isFromBrowser = false;
            finish();
        }
    }

    public void updateUserInfo(ProtocolData.GetUserInfoResponse response) {
        if (userInfoView != null) {
            userInfoView.updateUserInfo(response);
        }
    }

    /**
     * Reloads the flag cache when empty and lets the Changdu parent refresh its red dot. A
     * download service connection is created when onPause dropped it, and binding runs on
     * AsynTask19. The free storage check of 1024 runs only once per process. Finally it asks for
     * MSG_SCROLL.
     */
    public void refreshBookShelf() {
        if (BookShelfItemHelper.flagCache.isEmpty()) {
            BookShelfItemHelper.loadCache();
        }
        Activity activity = getParent();
        if (activity != null && activity instanceof Changdu) {
            Changdu changdu = (Changdu) activity;
            changdu.onRefreshRequest();
            changdu.updateShelfRedDot();
        }

        Utils.setDebugFlags(SHELF_UPDATE_TOKEN, 3000);
        if (downloadServiceConn == null) {
            downloadServiceConn = new BookShelfServiceConnector(this);
        }
        if (shelfPagerAdapter != null) {
            shelfPagerAdapter.onResume();
        }
        AsynTask19.execute(new BookShelfServiceBinder(this));

        // 检测剩余的存储空间是否足够
        if (!shelfShownOnce) {
            Utils.checkStorageAvailable(1024L, R.string.availale_not_enough_shelf);
        }
        shelfShownOnce = true;
        focusHiddenButton();
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessage(MSG_SCROLL);
        }
    }

    /**
     * Saves the view mode and unbinds the download service when bound. The last argument is true
     * when the download database has no running task. The service and connection are cleared so
     * refreshBookShelf builds a new connection next time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FavoriteCache.getInstance().clear();
        getSharedPreferences("setting", MODE_PRIVATE).edit()
                .putBoolean("isListMode", isListMode).commit();
        StatisticsHelper.onPause(this);
        try {
            // The callback is removed before unbinding so the service stops calling into a paused
            // activity; any failure is printed.
            if (serviceBound) {
                downloadService.registerCallback((DownloadCallback) null);
                ServiceBindHelper.getInstance().unbindService(
                        getApplicationContext(), DownloadManagerService.class,
                        downloadServiceConn,
                        !DbManager.getDownloadTaskDb().hasRunningTask());
                downloadService = null;
                downloadServiceConn = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shelfPagerAdapter != null) {
            shelfPagerAdapter.onPause();
        }
    }

    /**
     * Runs the table refresh listener's refresh directly.
     */
    final void notifyTableRefresh() {
        tableRefreshListener.refresh();
    }

    /**
     * 重新加载书架数据
     */
    final void reloadBookshelfItems() {
        // Takes a fresh list for currentFolder. It updates play states and, at the root, puts
        // download items in front. It adds markers unless a batch operation runs and feeds the
        // grid, pager and list. The first run also enables the parent's tabs and may start the
        // guide.
        bookshelfItems = BookShelfItemHelper.getItems(currentFolder, true);
        // Hands a copy of the new list to a background task before it is changed below.
        saveItemsAsync(bookshelfItems);

        String playId = playingBookId;
        String audio = playingAudioBookId;
        // Every item's playState is reset first, so only the items matching playingBookId or
        // playingAudioBookId end up marked.
        for (BookShelfItemHelper.BookShelfItem item : bookshelfItems) {
            if (AppConfig2.flagBf && StringUtil.isEmpty(item.fileName_traditional)) {
                item.fileName_traditional = TextConverter.getInstance().convert(item.fileName);
            }
            item.playState = false;
            if (!StringUtil.isEmpty(playId) && playId.equals(item.bookId)) {
                item.playState = true;
            }
            if (!StringUtil.isEmpty(audio) && audio.equals(item.bookId)) {
                item.playState = true;
            }
        }

        String folder = getCurrentFolder();
        // Download items exist only at the root, so other folders never show them.
        if (!TextUtils.isEmpty(folder) && folder.equals(AppConfig2.rootTitle)) {
            addDownloadItemsToShelf();
        }
        loadFilesAsync();
        if (itemHelper == null)
            itemHelper = new BookShelfAddHelper(this);
        // Batch operations keep the list free of add and game markers so they cannot be picked up.
        if (!isBatchOperating) {
            itemHelper.appendMarkers(getBookshelfItems(), atRootLevel, isSearching, currentFolder);
        }
        itemHelper.loadItems(gridAdapter, getBookshelfItems(), columnCount);
        if (shelfPagerAdapter != null) {
            // the pager counts its pages from these items: it is told before its next layout
            shelfPagerAdapter.notifyDataSetChanged();
        }

        // An empty list, markers included, shows the empty panel with its two buttons.
        if (getBookshelfItems() != null && getBookshelfItems().size() == 0) {
            showEmptyPanel();
        } else {
            hideEmptyPanel();
        }
        hideWaiting();
        updateTopBar();
        refreshListItems();
        // Runs once per activity; the guide starts only on the first start after an install.
        if (!hasInitialized) {
            enableParentTabs();
            hasInitialized = true;
            // the guide's pages on the first start after the install
            if (ApplicationInit.isFirstInstall) {
                startActivity(new Intent(this, GuideActivity.class));
            }
        }
    }

    /**
     * Reads every download task and drops those of type 19.
     */
    private List<DownloadData> getNonFilteredDownloads() {
        List<DownloadData> retList = new ArrayList<DownloadData>();
        for (DownloadData downloadData : DbManager.getDownloadTaskDb().getAll()) {
            if (downloadData.getType() != 19) {
                retList.add(downloadData);
            }
        }
        return retList;
    }

    /**
     * Turns each download task into a shelf item of fileType 2 at the root. A task with status 5
     * is set to 1 and saved first. Each item is inserted at index 0, so the tasks appear in
     * reverse order: tasks A, B become B, A at the front. Pending values are applied at the end.
     */
    private void addDownloadItemsToShelf() {
        ArrayList<BookShelfItemHelper.BookShelfItem> downloadItems = new ArrayList<>();
        downloadingList = getNonFilteredDownloads();
        if (downloadingList != null) {
            for (int i = 0; i < downloadingList.size(); i++) {
                DownloadData item = downloadingList.get(i);
                if (item != null && item.getStatus() == 5) {
                    item.setStatus(1);
                    DbManager.getDownloadTaskDb().update(item);
                }
                if (item != null) {
                    // The item's path is the task file's absolute path and its display name comes
                    // from BookShelfPaths.getDisplayName.
                    File temp = new File(item.getFileName());
                    if (temp != null) {
                        String fileAbsolutePath = temp.getAbsolutePath();
                        final BookShelfItemHelper.BookShelfItem itemTemp =
                                new BookShelfItemHelper.BookShelfItem(fileAbsolutePath);
                        itemTemp.bookClass = AppConfig2.rootTitle;
                        itemTemp.fileType = 2;
                        itemTemp.fileName = BookShelfPaths.getDisplayName(temp.getName());

                        downloadItems.add(itemTemp);
                        getBookshelfItems().add(0, itemTemp);
                    }
                }
            }
        }
        applyPendingUpdateCounts();
    }

    /**
     * Copies each pending value, keyed by the task's pack name, into that task's retry count,
     * which the covers show as the progress percent. The map is then emptied, and a null or empty
     * map does nothing.
     */
    private void applyPendingUpdateCounts() {
        if (pendingUpdateMap == null || pendingUpdateMap.isEmpty()) {
            return;
        }
        if (downloadingList != null && !downloadingList.isEmpty()) {
            for (int i = 0; i < downloadingList.size(); i++) {
                DownloadData item = downloadingList.get(i);
                if (item != null && !TextUtils.isEmpty(item.getPackName()) && pendingUpdateMap
                        .containsKey(item.getPackName())) {
                    item.setRetryCount(pendingUpdateMap.get(item.getPackName()).intValue());
                }
            }
        }

        // A new map replaces the cleared one, so holders of the old map keep an empty map.
        pendingUpdateMap.clear();
        pendingUpdateMap = new HashMap<String, Integer>();
    }

    /**
     * True when the activity stack holds an activity that BookShelfActivityFilter accepts.
     */
    public boolean hasOpenBookShelf() {
        return ActivityStack.getInstance().findActivity(new BookShelfActivityFilter(this)) != null;
    }

    /**
     * Walks the cached pages row by row and cell by cell, counting cells until a cover's tag has
     * the given download id. It returns -1 when a page is not cached or the cell index passes the
     * item count. For example, page 1, row 2, column 1 at 12 per page with 4 columns checks item
     * 12 + 8 + 1 = 21.
     */
    int indexOfBookPath(String path) {
        int result = 0;
        for (int i = 0; i < shelfPagerAdapter.getPageCount(); i++) {
            BookShelfTableLayout tableLayout = (BookShelfTableLayout) shelfPagerAdapter.getCachedPageView(i);
            if (tableLayout == null) {
                return -1;
            }
            for (int y = 0; y < tableLayout.getChildCount(); y++) {
                LinearLayout layout = (LinearLayout) tableLayout.getChildAt(y);
                for (int x = 0; x < layout.getChildCount(); x++) {
                    if (getPageStartIndex(i) + columnCount * y + x >= getBookshelfItems()
                            .size()) {
                        return -1;
                    }
                    ShelfEntry viewIndex = (ShelfEntry) layout.getChildAt(x)
                            .findViewById(R.id.shelf_cover)
                            .getTag();
                    if (viewIndex.getDownloadId().equals(path)) {
                        return result;
                    }
                    result++;
                }
            }
        }
        return -1;
    }

    /**
     * Re-applies the open form to the stored panel without replacing it.
     */
    final boolean refreshSearchPanel() {
        return setSearchPanel(searchPanel, false);
    }

    /**
     * True when the panel's search button is visible, which is the state closeSearchPanel leaves;
     * with no stored panel it is false.
     */
    final boolean isSearchPanelVisible() {
        if (searchPanel != null) {
            return searchPanel.findViewById(R.id.btn_search).getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Opens the panel: the sort row shows and the search button hides. The keyword is cleared
     * unless a search is running or skipTouch is set. Only force replaces the stored panel, and a
     * null view leaves everything unchanged and returns false.
     */
    boolean setSearchPanel(View view, boolean force) {
        if (force) {
            searchPanel = view;
        }
        if (view != null) {
            view.findViewById(R.id.panel_list_sort).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_search).setVisibility(View.GONE);
            if (!isSearching && !skipTouch) {
                searchKeyword = "";
                ((EditText) view.findViewById(R.id.search_text)).setText(searchKeyword);
            } else {
                ((EditText) view.findViewById(R.id.search_text)).setText(searchKeyword);
            }
            searchPanelShown = true;
            return true;
        }
        return false;
    }

    /**
     * Always stores the view, but only an open panel is switched back to showing the search
     * button; the result says whether it was.
     */
    boolean closeSearchPanel(View view) {
        searchPanel = view;
        if (view != null && searchPanelShown) {
            view.findViewById(R.id.panel_list_sort).setVisibility(View.GONE);
            view.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
            searchPanelShown = false;
            return true;
        }
        return false;
    }

    public void setAtRootLevel(boolean b) {
        atRootLevel = b;
    }

    public void setSearching(boolean b) {
        isSearching = b;
    }

    /**
     * Also turns the list adapter's edit state on or off. Entering edit in grid mode shows the
     * shelf manager wizard once, when isFirstManager is still true and the recycler layout is off,
     * then clears that flag.
     */
    public void setEditMode(boolean editMode) {
        isEditing = editMode;
        if (listAdapter != null) {
            listAdapter.setEditMode(editMode);
        }
        if (editMode && !isListMode) {
            SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
            if (sp.getBoolean("isFirstManager", true)
                    && !ResourceUtil.getBoolean(R.bool.bookshelf_use_recycle)) {
                // 第一次进入管理状态
                WizardHelper.showWizard(this, WizardHelper.Wizard.shelf_manager);
                sp.edit().putBoolean("isFirstManager", false).commit();
            }
        }
    }

    /**
     * Finds the download task whose file name equals the item's name, ignoring case; away from the
     * root or without tasks the result is null.
     */
    @Override
    public DownloadData getDownLoadData(BookShelfItemHelper.BookShelfItem item) {
        if (atRootLevel && downloadingList != null && !downloadingList.isEmpty()) {
            for (int i = 0; i < downloadingList.size(); i++) {
                DownloadData downloadData = downloadingList.get(i);
                if (downloadData != null && downloadData.getFileName().equalsIgnoreCase(item.fileName)) {
                    return downloadData;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isEditMode() {
        return isEditing;
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<BookShelfItemHelper.BookShelfItem> getDelItems() {
        return selectedItems;
    }

    @Override
    public ArrayList<BookShelfItemHelper.BookShelfItem> getBookshelfItems() {
        return bookshelfItems;
    }

    @Override
    public DisplayInfo get_tmpDisplayInfo() {
        return displayInfo;
    }

    @Override
    public HashMap<String, Integer> getNewUpdateMap() {
        return newUpdateCounts;
    }

    /**
     * Handles a cover tap. Edit mode ignores it, and an open popup just closes. The add marker
     * opens the add flow, the game marker opens the game, and a download toggles. A throttled tap
     * stops here, and a negative book id opens a web page. Special resources run their action, and
     * a missing file asks to clear it. A folder opens; a book opens directly or through its
     * synopsis.
     */
    public void onItemClick(View tableLayout, int index) {
        if (isEditing)
            return;
        if (popupMenu.isVisible()) {
            popupMenu.hide();
            return;
        }
        clearSearchFocus();
        Object tag = tableLayout.getTag();
        if (tag instanceof ShelfEntry) {
            ShelfEntry entry = (ShelfEntry) tag;
            entry.getIndex();
            BookShelfItemHelper.BookShelfItem item = entry.getItem();
            if (BookShelfAddHelper.isLastAddItem(item)) {
                itemHelper.onAddBookClick();
                return;
            }
            // 间隔1s内屏蔽，防止快速点击
            boolean clickAllowed = item != null && Utils.hasDebugFlags(item.hashCode(), 1000);
            // The game marker obeys the same click throttle as books, and the add marker above
            // does not.
            if (BookShelfAddHelper.isLastGameItem(item)) {
                if (clickAllowed) {
                    itemHelper.onGameClick();
                }
                return;
            }
            // Downloading covers pause or resume the task by their download id instead of opening
            // anything.
            if (entry.isDownloading()) {
                controlDownload(entry.getDownloadId());
                return;
            }
            if (!clickAllowed)
                return;
            try {
                // A book id that parses to a negative number opens its read URL in
                // ShowInfoBrowserActivity and records the read time; a non-numeric id throws, is
                // printed and falls through.
                if (!TextUtils.isEmpty(item.bookId) && Long.parseLong(item.bookId) < 0) {
                    Intent intent = new Intent(BookShelfActivity.this,
                            ShowInfoBrowserActivity.class);
                    intent.putExtra("code_visit_url", UrlUtil.buildUrl(item.readUrl));
                    startActivityForResult(intent, REQUEST_SHOW_INFO);
                    DbManager.getBookCacheDb().updateReadTimeOrInsert(item.absolutePath, item.bookId, false);
                    return;
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            // Resources with a known type code run their read URL as an action. Two codes clear
            // their pending update first, using the id without RealVoiceActivity.BOOK_SUFFIX.
            // Three codes record the read time first.
            if (isSpecialResource(item)) {
                if (item.resType == ResourceTypeParser.SPECIAL_CODE_A
                        || item.resType == 250252) {
                    DbManager.getReadSettingsDb().clearUpdate(
                            item.bookId.replace(RealVoiceActivity.BOOK_SUFFIX, ""));
                }
                if (item.resType == 250250
                        || item.resType == 250251
                        || item.resType == 250252) {
                    DbManager.getBookCacheDb().updateReadTimeByBookId(System.currentTimeMillis(), item.bookId,
                            item.absolutePath);
                }
                executeNdAction(item.readUrl);
                return;
            }
            // A file entry whose file is gone offers the clear dialog instead of opening.
            if (item.isFile() && !item.fileExists()) {
                buildClearDialog(item).show();
                return;
            }
            // A new folder loses its NEW flag before it is opened.
            if (item.isClass()) {
                if (item.flag == BookShelfItemHelper.ItemFlag.NEW) {
                    BookShelfItemHelper.resetItemFlag(item.absolutePath);
                }
                openFolder(item);
            } else if (!isEditing) {
                // 如果有支持中的标记，则清除
                if (!TextUtils.isEmpty(item.supportDes)) {
                    // Opening a book clears its supportDes text and redraws the shelf.
                    DbManager.getBookCacheDb().updateSupportDes(item.bookId, null);
                    refreshShelf(true);
                }
                ActionTracker.onOpenBook();
                if (SynopsisHelper.isEligibleCdlFile(item.getItemFile())) {
                    // an online book recommended and not read yet: its synopsis first, OK reads it (onActivityResult)
                    Intent intent = new Intent(this, SynopsisActivity.class);
                    // The synopsis screen gets the book's path and its parsed cdl file; its result
                    // comes back through onActivityResult.
                    intent.putExtra(SynopsisActivity.INTERNAL_BOOK_PATH_KEY, item.absolutePath);
                    intent.putExtra(SynopsisActivity.NDL_FILE_KEY, CdlUtil.readCdlFile(item.absolutePath));
                    startActivityForResult(intent, SynopsisActivity.REQUEST_CODE);
                } else {
                    fileBrowser.open(item.getItemFile(), true);
                }
                // After opening a book, its update record is cleared; when the database reports a
                // change, the item flag is reset and the badge count removed.
                ReadSettingsDb db = DbManager.getReadSettingsDb();
                try {
                    String bookId = BookShelfItemHelper.getBookId(item.absolutePath);
                    if (!TextUtils.isEmpty(bookId) && db.clearUpdate(bookId)) {
                        BookShelfItemHelper.resetItemFlag(item.absolutePath);
                        getNewUpdateMap().remove(bookId);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * 是否是特殊资源
     */
    boolean isSpecialResource(BookShelfItemHelper.BookShelfItem item) {
        // Known resource type codes come from ResourceTypeParser.isKnownCode.
        return ResourceTypeParser.isKnownCode(item.resType);
    }

    /**
     * Wires the list layout. The advert header goes in, and the row count header is inflated for
     * later. The show mode is 2 with the recycler resource flag and 0 without. Then the adapter,
     * click listeners and search box listeners are attached.
     */
    public void initListView() {
        shelfLayout = (BookShelfLayout) findViewById(R.id.rg_lv);
        shelfLayout.addAdvertHeader(headerView);
        listHeadView = View.inflate(BookShelfActivity.this,
                R.layout.bookshelf_listmode_headview,
                null);
        bookCountText = (TextView) listHeadView.findViewById(R.id.bookCount);
        shelfLayout.setShowMode(ResourceUtil.getBoolean(R.bool.bookshelf_use_recycle) ? 2 : 0);
        shelfLayout.setDivider(new ColorDrawable(getResources().getColor(R.color.uniform_line)));
        shelfLayout.setDividerHeight(1);
        listAdapter = new BookShelfAdapter(this);
        shelfLayout.setAdapter(listAdapter);
        shelfLayout.setOnItemLongClickListener(new ShelfItemLongClickListener(this));
        shelfLayout.setOnRefreshListListener(new ShelfLayoutListener(this));
        shelfLayout.setOnItemClickListener(new ShelfItemClickListener(this));

        EditText searchText = (EditText) shelfLayout.findViewById(R.id.search_text);
        searchText.clearFocus();
        // With the input limit on, the search box is watched by a TextLengthWatcher with a limit
        // of 255.
        if (AppConfig3.getInstance().isInputLimitEnabled()) {
            searchText.addTextChangedListener(new TextLengthWatcher(searchText, 255));
        }
        shelfLayout.setOnHeaderViewRefreshListener(new EditTextScrollListener(this, searchText));
        shelfLayout.setOnFocusAndInputMehtod(new SearchBoxLayoutListener(this, searchText));
        searchText.setOnEditorActionListener(new KeyboardHideOnEditorAction(this));
        searchText.setOnTouchListener(new ShelfTouchListener(this));
        searchText.setOnFocusChangeListener(new ShelfFocusChangeListener(this));
        searchText.addTextChangedListener(new SearchTextWatcher(this));
        searchText.setOnEditorActionListener(new SearchSubmitListener(this, searchText));
        shelfLayout.findViewById(R.id.btn_search)
                .setOnClickListener(new SearchButtonClickListener(this, searchText));
    }

    /**
     * 刷新数据
     */
    public void refreshListItems() {
        // Rebuilds the list rows from scratch. displayItems is emptied, the header panel is opened
        // for list mode or the root, and the scan restarts at 0 with a chunk as large as the whole
        // list, so one call fills every row.
        if (shelfLayout != null) {
            shelfLayout.resetLoadState();
        }
        if (displayItems == null) {
            displayItems = new ArrayList<>();
        } else {
            displayItems.clear();
        }
        for (int i = 0; i < displayItems.size(); i++) {
            displayItems.remove(i);
        }
        if (isListMode && isSearching) {
            ((EditText) headerView.findViewById(R.id.search_text)).clearFocus();
            setSearchPanel(headerView, true);
        } else if (isListMode && !isSearching || atRootLevel) {
            setSearchPanel(headerView, true);
        }
        loadedItemCount = 0;
        loadMoreItems(bookshelfItems.size());
    }

    /**
     * Moves focus, including touch focus, to the hidden button, taking it away from the search
     * box.
     */
    void focusHiddenButton() {
        if (findViewById(R.id.hide_btn) != null) {
            findViewById(R.id.hide_btn).requestFocus();
            findViewById(R.id.hide_btn).requestFocusFromTouch();
        }
    }

    /**
     * 搜索实现
     *
     * @param keyword
     */
    public void searchBooks(String keyword) {
        // Searches the current folder and every folder below it. The list is reloaded first, and
        // each item's name is matched as a case-sensitive substring, so "Sea" finds "The Sea" but
        // not "sea". The working list is then replaced in place with the matches. An empty keyword
        // only shows a toast.
        StatisticsHelper.onEvent(this, "10014", "");
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showShort(R.string.nullforsearch);
            return;
        }
        reloadBookshelfItems();
        setSearching(true);
        // Matches are collected in a separate list before the working list is cleared, because the
        // loop reads that list.
        final ArrayList<BookShelfItemHelper.BookShelfItem> results = new ArrayList<>();
        if (getBookshelfItems() != null) {
            for (int i = 0; i < getBookshelfItems().size(); i++) {
                results.addAll(findMatchingBooks(getBookshelfItems().get(i), keyword));
            }
        }
        if (getBookshelfItems() == null) {
            bookshelfItems = new ArrayList<>();
        } else {
            getBookshelfItems().clear();
        }
        getBookshelfItems().addAll(results);
        if (shelfPagerAdapter != null) {
            // the pager counts its pages from these items: it is told before its next layout
            shelfPagerAdapter.notifyDataSetChanged();
        }
        // The rows are loaded by message, after the top bar and title below have switched to the
        // result state.
        refreshHandler.sendMessage(refreshHandler.obtainMessage(MSG_LOAD_ITEMS, null));
        updateSyncPanel();
        updateTitle();
        updateTopBar();
    }

    /**
     * A file matches when its name contains the keyword; a folder is searched through its items at
     * "bookClass/fileName", with no depth limit.
     */
    private ArrayList<BookShelfItemHelper.BookShelfItem> findMatchingBooks(
            BookShelfItemHelper.BookShelfItem item, String keyword) {
        ArrayList<BookShelfItemHelper.BookShelfItem> results = new ArrayList<>();
        if (!item.isClass()) {
            if (item.fileName.indexOf(keyword) != -1) {
                results.add(item);
            }
        } else {
            ArrayList<BookShelfItemHelper.BookShelfItem> bookItems = BookShelfItemHelper.getItems(
                    item.bookClass + "/" + item.fileName, false);
            for (int i = 0; i < bookItems.size(); i++) {
                results.addAll(findMatchingBooks(bookItems.get(i), keyword));
            }
        }
        return results;
    }

    /**
     * Only in the grid at the root, outside search and loading, it passes the current page view's
     * grandparent and whether the shelf has items to setHeaderVisible; errors are logged.
     */
    void updateEmptyState() {
        if (atRootLevel && !isListMode && !isLoadingData && !isSearching) {
            try {
                View tableLayout = shelfPagerAdapter.getCachedPageView(shelfPager.getCurrentPage());
                if (tableLayout != null) {
                    if (getBookshelfItems().size() == 0) {
                        setHeaderVisible((View) tableLayout.getParent().getParent(), false);
                    } else {
                        setHeaderVisible((View) tableLayout.getParent().getParent(), true);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Re-selects the pager's current page, which also makes its adapter recount its pages.
     */
    final void refreshCurrentPage() {
        setCurrentPage(shelfPager.getCurrentPage());
    }

    /**
     * Marks every cached page's tag dirty when the list has items, so those pages rebind instead
     * of the pager being rebuilt.
     */
    final void refreshTableTags() {
        if (shelfPagerAdapter != null) {
            if (columnCount == 0 || rowCount == 0) {
                initDisplayInfo();
            }
            for (int i = 0; i < shelfPagerAdapter.getPageCount(); i++) {
                BookShelfTableLayout tableLayout = (BookShelfTableLayout) shelfPagerAdapter
                        .getCachedPageView(i);
                if (tableLayout != null) {
                    BookShelfPagerAdapter.ShelfPageTag attr = (BookShelfPagerAdapter.ShelfPageTag) tableLayout
                            .getTag();
                    if (!getBookshelfItems().isEmpty()) {
                        attr.setDirty(true);
                    }
                }
            }
        }
    }

    /**
     * Compares two page numbers, (itemIndex - page - 1) / perPage + 1 and (itemIndex - 1) /
     * perPage + 1. For example, itemIndex 13 and page 1 at 12 per page give 11 / 12 + 1 = 1 and 12
     * / 12 + 1 = 2, so 1 < 2 is true.
     */
    boolean isPageBoundary(int itemIndex, int page) {
        if (getBookshelfItems() != null) {
            if (rowCount == 0 || columnCount == 0) {
                initDisplayInfo();
            }
            if (((itemIndex - page - 1) / (rowCount * columnCount) + 1) < ((itemIndex - 1) /
                    (rowCount * columnCount) + 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the cover's hint badge. It is hidden in edit mode or when hints are off. A book id in
     * the update map shows its count, then a file path in the map shows its count, and otherwise
     * the badge hides and the cover redraws. Counts over 99 show "99+", so 120 shows "99+".
     */
    private void updateCoverHint(View view, BookShelfItemHelper.BookShelfItem item, boolean shouldSkip) {
        BookShelfImageView coverView = (BookShelfImageView) view.findViewById(R.id.shelf_cover);
        String absolutePath = item.getItemFile().getAbsolutePath();
        if (view != null) {
            TextView tipText = (TextView) view.findViewById(R.id.hint_tip);
            if ((isEditing || hideHints) && tipText != null) {
                tipText.setVisibility(View.GONE);
                return;
            }
            if (tipText != null) {
                String bookId = "";
                boolean hasUnread = false;
                boolean showNum = false;
                // 有更新内容时，显示数字
                if (getNewUpdateMap().size() != 0) {
                    bookId = BookShelfItemHelper.getBookId(absolutePath);
                    if (!TextUtils.isEmpty(bookId)) {
                        hasUnread = getNewUpdateMap().containsKey(bookId);
                    }
                    showNum = getNewUpdateMap().containsKey(absolutePath);
                }
                // prepareItem runs for every item and its result says whether the item counts as
                // new.
                boolean isNew = BookShelfItemHelper.prepareItem(item, shouldSkip);
                boolean hasComment = BookShelfItemHelper.hasFlag(item,
                        BookShelfItemHelper.ItemFlag.COMMENT);
                if (hasUnread) {
                    int count = getNewUpdateMap().get(bookId);
                    String unreadChapters = count > 99 ? "99+" : String.valueOf(count);

                    BookShelfItemHelper.prepareItem(item, false);

                    tipText.setText(unreadChapters);
                    tipText.setVisibility(View.VISIBLE);
                } else if (showNum) {
                    try {
                        int count = getNewUpdateMap().get(absolutePath);
                        tipText.setText(count > 99 ? "99+" : String.valueOf(count));
                        tipText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!hasComment && !isNew || TextUtils.isEmpty(absolutePath)) {
                    tipText.setVisibility(View.GONE);
                    if (coverView != null) {
                        coverView.setCurrentBookShelfItem(item);
                        coverView.invalidate();
                    }
                } else {
                    tipText.setVisibility(View.GONE);
                    if (coverView != null) {
                        coverView.setCurrentBookShelfItem(item);
                        coverView.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Binds a cover's hint with shouldSkip true, as the table and editor code call it.
     */
    public void bindCover(View converView, BookShelfItemHelper.BookShelfItem item) {
        updateCoverHint(converView, item, true);
    }

    /**
     * Binds one grid cell to the item at itemIndex. Markers get a blank name, the add button look
     * and a tag with download id "-1". Books get their name and support text. Root download items
     * also get their progress and pack name. Tags and listeners are set only when shouldSkip is
     * true.
     */
    void bindItemView(View convertView, int itemIndex, boolean shouldSkip) {
        if (convertView == null) {
            return;
        }
        if (itemIndex >= getBookshelfItems().size())
            return;
        BookShelfItemHelper.BookShelfItem item = getBookshelfItems().get(itemIndex);
        TextView version = (TextView) convertView.findViewById(R.id.supportDes);
        if (!TextUtils.isEmpty(item.supportDes)) {
            version.setText(item.supportDes);
            version.setVisibility(View.VISIBLE);
        } else {
            version.setVisibility(View.GONE);
        }
        BookShelfImageView cover = (BookShelfImageView) convertView.findViewById(R.id.shelf_cover);
        // A progress of -1 means no download; the cover is reset to it first so a reused cell does
        // not keep an old bar.
        int progress = -1;
        cover.setDownloadProgress(-1);

        if (itemHelper.isMarkerAt(getBookshelfItems(), itemIndex)) {
            ((TextView) convertView.findViewById(R.id.book_name)).setText("");
            cover.setCurrentBookShelfItem(item);
            itemHelper.setupAddButton(cover);
            ((TextView) convertView.findViewById(R.id.hint_tip)).setVisibility(View.GONE);
            convertView.findViewById(R.id.shelf_delete).setVisibility(View.GONE);
            cover.invalidate();
            cover.setTag(new ShelfEntry(itemIndex, item, "-1"));
            BookShelfPaths.setBookName(item,
                    (TextView) convertView.findViewById(R.id.book_name),
                    get_tmpDisplayInfo().getCoverWidth(), true);
            return;
        }
        String fileName = item.fileName;
        BookShelfPaths.setBookName(item, (TextView) convertView.findViewById(R.id.book_name),
                get_tmpDisplayInfo().getCoverWidth());
        String id = "";
        // The matching task's retry count is the progress shown and its pack name becomes the
        // tag's download id.
        if (atRootLevel && downloadingList != null && !downloadingList.isEmpty()) {
            for (int i = 0; i < downloadingList.size(); i++) {
                DownloadData downloadData = downloadingList.get(i);
                if (downloadData != null && downloadData.getFileName().equalsIgnoreCase(
                        getBookshelfItems().get(itemIndex).getItemFile().getName())) {
                    progress = downloadData.getRetryCount();
                    id = downloadData.getPackName();
                    break;
                }
            }
        }
        cover.setDownloadProgress(progress);

        cover.setCurrentBookShelfItem(item);
        // An existing tag is updated in place, so the same tag object follows the cell when it is
        // rebound.
        if (shouldSkip && cover != null) {
            Object tag = cover.getTag();
            if (tag instanceof ShelfEntry) {
                ShelfEntry entry = (ShelfEntry) tag;
                entry.setIndex(itemIndex);
                entry.setItem(item);
                entry.setDownloadId(id);
            } else {
                cover.setTag(new ShelfEntry(itemIndex, item, id));
            }
            cover.setOnClickListener(itemClickListener);
            cover.setOnLongClickListener(itemLongClickListener);
        }
        // The delete mark is shown only in edit mode and is raised above the cover.
        ImageView delView = (ImageView) convertView.findViewById(R.id.shelf_delete);
        if (delView != null) {
            if (isEditing) {
                delView.bringToFront();
                delView.setVisibility(View.VISIBLE);
            } else {
                delView.setVisibility(View.GONE);
            }
        }

        try {
            updateCoverHint(convertView, getBookshelfItems().get(itemIndex), false);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * True when a root download task has this file name, ignoring case.
     */
    public boolean hasDownloadTask(String title) {
        if (atRootLevel && downloadingList != null && downloadingList.size() > 0) {
            for (int i = 0; i < downloadingList.size(); i++) {
                DownloadData downloadData = downloadingList.get(i);
                if (downloadData != null && downloadData.getFileName().equalsIgnoreCase(title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup as hasDownloadTask but returns the task; null when none matches or the shelf is
     * not at its root.
     */
    final DownloadData findDownloadData(String title) {
        if (atRootLevel && downloadingList != null && downloadingList.size() > 0) {
            for (int i = 0; i < downloadingList.size(); i++) {
                DownloadData downloadData = downloadingList.get(i);
                if (downloadData != null && downloadData.getFileName().equalsIgnoreCase(title)) {
                    return downloadData;
                }
            }
        }
        return null;
    }

    /**
     * Shows the download overlay for the cell at index. The stub is inflated on first use. Status
     * 5 shows the error text in red at 12 sp, and other states show the retry count as a green
     * percent at 16 sp. States 3 and 1 get the waiting and paused icons, and any other state the
     * downloading icon. Without a match the overlay hides.
     */
    private boolean updateDownloadProgress(View view, int index) {
        View progressPanel = view.findViewById(R.id.shelf_download_layout);
        boolean result = false;
        if (atRootLevel && downloadingList != null && downloadingList.size() > 0) {
            for (int i = 0; i < downloadingList.size(); i++) {
                final DownloadData downloadData = downloadingList.get(i);
                if (downloadData.getFileName()
                        .equalsIgnoreCase(getBookshelfItems().get(index).getItemFile().getName())) {
                    if (downloadData != null) {
                        ImageView coverView = (ImageView) view
                                .findViewById(R.id.shelf_cover);
                        if (progressPanel == null) {
                            ((ViewStub) view.findViewById(R.id.shelf_book_item_download))
                                    .setVisibility(View.VISIBLE);
                            progressPanel = view.findViewById(R.id.shelf_download_layout);
                        }

                        int state = downloadData.getStatus();
                        TextView downloadHintText = (TextView) view
                                .findViewById(R.id.shelf_download_textview);
                        if (state == 5) {
                            downloadHintText.setTextSize(12f);
                            downloadHintText.setTextColor(Color.RED);
                            downloadHintText.setText(R.string.label_download_error);
                        } else {
                            downloadHintText.setTextSize(16f);
                            downloadHintText.setTextColor(Color.GREEN);
                            downloadHintText.setText(downloadData.getRetryCount() + "%");
                        }
                        ImageView liveStateView = (ImageView) view
                                .findViewById(R.id.img_download_state);
                        if (liveStateView != null) {
                            switch (state) {
                                case 3:
                                    liveStateView.setImageResource(R.drawable.download_state_waiting);
                                    break;
                                case 1:
                                    liveStateView.setImageResource(R.drawable.download_state_paused);
                                    break;
                                case 0:
                                default:
                                    liveStateView
                                            .setImageResource(R.drawable.download_state_downloading);
                                    break;
                            }
                        }

                        progressPanel.setVisibility(View.VISIBLE);
                        ((BookShelfImageView) coverView).setDownloadProgress(downloadData.getRetryCount());
                        result = true;
                    }
                    break;
                }
            }
        }
        if (!result && progressPanel != null) {
            progressPanel.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Status 3 or 0 pauses the task and status 1 or 5 starts it again with its type, pack name,
     * file name and voice name; other states and unknown ids do nothing.
     */
    private void controlDownload(String url) {
        DownloadData data = findDownloadByUrl(url);
        if (data == null) {
            return;
        }
        int state = data.getStatus();
        try {
            if (state == 3) {
                downloadService.pauseTask(data.getType(), data.getPackName());
            } else if (state == 0) {
                downloadService.pauseTask(data.getType(), data.getPackName());
            } else if (state == 1 || state == 5) {
                downloadService.startTask(data.getType(),
                        data.getPackName(),
                        data.getFileName(),
                        data.getVoiceName());
            }
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }

    /**
     * Compares each task's id with the given string and returns the first match.
     */
    private DownloadData findDownloadByUrl(String url) {
        final int count = downloadingList.size();
        for (int i = 0; i < count; i++) {
            if (downloadingList.get(i).getId().equals(url)) {
                return downloadingList.get(i);
            }
        }
        return null;
    }

    /**
     * Opens a folder item. Focus is taken from the current page's search box and the panel opened.
     * The shelf leaves the root, currentFolder becomes the item's sub-class path, and the list
     * reloads from page 0.
     */
    private void openFolder(BookShelfItemHelper.BookShelfItem item) {
        if (item == null || !item.isClass()) {
            Logger.error("错误的调用， item 不是文件夹类型数据");
        }
        View currentTable = shelfPagerAdapter.getCachedPageView(shelfPager.getCurrentPage());
        if (currentTable != null && ((View) currentTable.getParent()).findViewById(R.id.search_text)
                != null) {
            ((View) currentTable.getParent()).findViewById(R.id.search_text).clearFocus();
            Utils.hideKeyboard(((View) currentTable.getParent()).findViewById(R.id.search_text));
            setSearchPanel(((View) currentTable.getParent()).findViewById(R.id.panel_bs_shelf_opt),
                    true);
            focusHiddenButton();
        }
        setAtRootLevel(false);
        currentFolder = item.getSubBookClass();
        updateSyncPanel();
        currentPage = 0;
        refreshCurrentPageAndReset();
        updateTitle();
    }

    /**
     * Reloads the list and then turns the pager to its first page.
     */
    private void refreshCurrentPageAndReset() {
        reloadBookshelfItems();
        setCurrentPage(0);
    }

    /**
     * One shared layout with full width, full height and weight 1, reused for every advert book
     * view.
     */
    LinearLayout.LayoutParams getWeightLayoutParams() {
        if (weightParams == null) {
            weightParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            weightParams.weight = 1.0f;
        }
        return weightParams;
    }

    /**
     * A new DisplayInfo recomputes sizes from the screen and writes rowCount while being built;
     * the counts are then copied from it.
     */
    void initDisplayInfo() {
        displayInfo = new DisplayInfo();
        columnCount = get_tmpDisplayInfo().getColumnCount();
        rowCount = get_tmpDisplayInfo().getRowCount();
    }

    /**
     * Opens the sort dialog through onCreateDialog.
     */
    public void showActionDialog() {
        showDialog(DIALOG_ACTION_SHEET);
    }

    /**
     * Shows the edit panel while editing and hides it otherwise.
     */
    final void updateEditController() {
        editController.setPanelVisible(isEditing);
    }

    /**
     * After a move or a delete has set the edit mode: the editor panel closes and the edit bar,
     * its selection and the top bar follow the mode.
     */
    final void refreshLayoutListener() {
        // Hides the editor without animation before the panel, selection and top bar are redrawn.
        if (selectionController.isEditShowing()) {
            selectionController.hideEditor(false);
        }
        updateEditController();
        updateSelection();
        updateTopBar();
    }

    /**
     * Enters edit mode. The add and game markers are removed so they cannot be selected or
     * dragged, and the drawer is disabled. Running downloads pause before the edit flag turns on.
     * Every cached page is redrawn with delete marks, and the pager adapter is told last.
     */
    final void enterEditMode(boolean animate) {
        updateSelection();
        itemHelper.removeMarkers(getBookshelfItems(), atRootLevel, isSearching);
        Changdu changdu = (Changdu) getParent();
        changdu.setDrawerEnabled(false);
        clearSearchFocus();
        pauseAllDownloads();
        setEditMode(true);
        updateIndicator();
        updateEditController();
        // Remembers the page being edited from the pager.
        currentPage = shelfPager.getCurrentPage();
        for (int i = 0; i < shelfPagerAdapter.getPageCount(); i++) {
            BookShelfTableLayout table = (BookShelfTableLayout) shelfPagerAdapter.getCachedPageView(i);
            if (table != null) {
                updateTableLayout(table, i, animate);
            }
        }
        updateTopBar();
        WizardHelper.showWizard(this, WizardHelper.Wizard.book_shelf_file);
        shelfPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws delete marks and covers for one cached page. Edit mode also raises the drag layer.
     * Cell index = page start + columns × row + column; for example page 1, row 2, column 1 at 4
     * columns and 12 per page gives 12 + 8 + 1 = 21. The walk stops at the first index past the
     * list end.
     */
    void updateTableLayout(BookShelfTableLayout tableLayout, int pageIndex, boolean animate) {
        if (tableLayout != null) {
            if (isEditing) {
                findViewById(R.id.layout_drag).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_drag).bringToFront();
                tableLayout.setDrawView((ImageView) findViewById(R.id.draw_view));
            } else {
                getBookshelfItems().size();
            }
            for (int y = 0; y < tableLayout.getChildCount(); y++) {
                LinearLayout row = (LinearLayout) tableLayout.getChildAt(y);
                for (int x = 0; x < row.getChildCount(); x++) {
                    int itemIndex = getPageStartIndex(pageIndex) + columnCount * y + x;
                    if (itemIndex >= getBookshelfItems().size())
                        return;
                    View shelfView = row.getChildAt(x);
                    BookShelfImageView img = (BookShelfImageView) row.getChildAt(x)
                            .findViewById(R.id.shelf_cover);
                    if (img != null) {
                        ShelfEntry viewIndex = (ShelfEntry) img.getTag();
                        if (viewIndex != null) {
                            viewIndex.setIndex(itemIndex);
                            row.getChildAt(x).findViewById(R.id.shelf_cover).setTag(viewIndex);
                            updateDeleteCheck(shelfView, animate, viewIndex);
                            // A download between 0 and 99 percent shows the paused icon, matching
                            // the pause done when edit mode starts.
                            if (img.getDownloadProgress() >= 0
                                    && img.getDownloadProgress() < 100) {
                                ImageView downloadState = (ImageView) row.getChildAt(x)
                                        .findViewById(R.id.img_download_state);
                                if (downloadState != null) {
                                    downloadState
                                            .setImageResource(R.drawable.download_state_paused);
                                }
                            }
                            bindCover(shelfView, viewIndex.getItem());
                        }
                    }
                }
            }
        }
    }

    /**
     * Outside edit mode, hides and unselects the delete mark and its count text. In edit mode the
     * mark gets the tag and a click listener. It shows selected when animated is true, and
     * otherwise when the tag's item is in the selection.
     */
    public void updateDeleteCheck(View view, boolean animated, Object tag) {
        ImageView deleteView = (ImageView) view.findViewById(R.id.shelf_delete);
        if (deleteView == null)
            return;
        TextView txtView = (TextView) view.findViewById(R.id.select_count);
        if (!isEditing) {
            deleteView.setVisibility(View.GONE);
            deleteView.setSelected(false);
            txtView.setVisibility(View.GONE);
        } else {
            deleteView.setTag(tag);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new ShelfEditClickListener(this));
            deleteView.bringToFront();
            if (animated) {
                deleteView.setSelected(true);
            } else {
                // 如果删除项包含此项，显示选中。
                if (getDelItems().contains(((ShelfEntry) tag).getItem())) {
                    deleteView.setSelected(true);
                } else {
                    deleteView.setSelected(false);
                }
            }
        }
    }

    /**
     * Index of a page's first item: rows × columns × page, for example 3 × 4 × 2 = 24.
     */
    private int getPageStartIndex(int page) {
        if (columnCount == 0 || rowCount == 0) {
            initDisplayInfo();
        }
        return (rowCount * columnCount) * page;
    }

    /**
     * Same as getPageStartIndex for the pager's current page, and it also stores that page in
     * currentPage.
     */
    final int getCurrentPageStart() {
        if (columnCount == 0 || rowCount == 0) {
            initDisplayInfo();
        }
        if (shelfPager != null) {
            currentPage = shelfPager.getCurrentPage();
        }
        return (rowCount * columnCount) * currentPage;
    }

    /**
     * Re-sorts the list with folders before files and adds the markers back, even when not
     * editing. When editing, it also clears the selection and redraws the shelf. It then turns
     * edit off, restores the avatar and badge, and redraws every page and the top bar.
     */
    final void exitEditMode() {
        shelfLayout.resetEditState();
        ArrayList<BookShelfItemHelper.BookShelfItem> folders = new ArrayList<>();
        ArrayList<BookShelfItemHelper.BookShelfItem> files = new ArrayList<>();
        for (BookShelfItemHelper.BookShelfItem item : getBookshelfItems()) {
            if (item.isClass()) {
                folders.add(item);
            } else {
                files.add(item);
            }
        }
        // BookShelfPaths.mergeSorted builds the new list from the two groups.
        bookshelfItems = BookShelfPaths.mergeSorted(folders, files);
        itemHelper.appendMarkers(getBookshelfItems(), atRootLevel, isSearching, currentFolder);
        shelfPagerAdapter.notifyDataSetChanged();
        ((Changdu) getParent()).setDrawerEnabled(true);
        // Everything below runs only while editing, so a call outside edit mode stops after the
        // re-sort.
        if (!isEditing)
            return;

        getDelItems().clear();
        refreshShelf(true);
        setEditMode(false);
        if (shelfPager != null) {
            shelfPager.setNoScroll(false);
        }
        updateEditController();
        // The avatar is hidden behind edit state, so leaving edit redraws it from the current
        // user; a missing user or image falls back to the default avatar.
        if (avatarView != null) {
            try {
                if (TextUtils.isEmpty(UserSession.getCurrentUser().getUserHeadImg())) {
                    avatarView.setBackgroundResource(R.drawable.default_avatar);
                } else {
                    loadAvatar(UserSession.getCurrentUser().getUserHeadImg(), avatarView);
                    if (UserSession.getCurrentUser().isVip) {
                        vipBadge.setVisibility(View.VISIBLE);
                    } else {
                        vipBadge.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                avatarView.setBackgroundResource(R.drawable.default_avatar);
            }
            if (hasUnreadMessage) {
                avatarPointView.setVisibility(View.VISIBLE);
            } else {
                avatarPointView.setVisibility(View.GONE);
            }
            avatarView.requestLayout();
        }
        notifyTableRefresh();
        for (int i = 0; i < shelfPagerAdapter.getPageCount(); i++) {
            BookShelfTableLayout table = (BookShelfTableLayout) shelfPagerAdapter.getCachedPageView(i);
            if (table != null) {
                updateTableLayout(table, i, false);
            }
        }

        if (needsRefresh) {
            needsRefresh = false;
        }

        // A final reload and page refresh pick up changes made while editing.
        reloadBookshelfItems();
        refreshCurrentPage();
        updateTopBar();
    }

    /**
     * Gives the list adapter the rows. In search, the count header is removed before it is added
     * so it appears once, and shows the number of matches; otherwise it is removed.
     */
    final void updateSearchHeader() {
        if (listAdapter != null)
            listAdapter.setItems(displayItems);
        if (isSearching) {
            shelfLayout.removeHeaderView(listHeadView);
            shelfLayout.addHeaderView(listHeadView);
            bookCountText.setText(mActivity.getString(
                    R.string.search_result_count,
                    Integer.valueOf(getBookshelfItems().size())));
        } else {
            shelfLayout.removeHeaderView(listHeadView);
        }
    }

    public void requestReload() {
        // Only while the inherited isEnable flag is set does a reset message go out.
        if (isEnable)
            refreshHandler.sendEmptyMessage(MSG_RESET);
    }

    /**
     * 刷新页面元素
     *
     * @param forceRefresh 是否需要更新
     */
    public void refreshShelf(boolean forceRefresh) {
        // Reloads the list and badge counts. When nothing changed and no update or plugin install
        // is pending, only the cached pages are marked dirty. Otherwise the current page is
        // rebuilt and both flags are cleared.
        if (dragController == null) {
            dragController = new BookShelfDragController(shelfPager);
            dragController.setContainer((ViewGroup) findViewById(
                    R.id.layout_drag));
            dragController.setHost(dragListener);
        }
        // The drag controller is reset on every refresh, and created first when it does not exist
        // yet.
        dragController.reset();
        // The old list is copied before the reload replaces it, so the two can be compared.
        ArrayList<BookShelfItemHelper.BookShelfItem> oldItems = new ArrayList<>();
        if (getBookshelfItems() != null) {
            oldItems.addAll(getBookshelfItems());
        }
        reloadBookshelfItems();
        refreshUpdateCounts();

        try {
            // Each of the four checks can force the full rebuild; forceRefresh skips the
            // comparison.
            if (!forceRefresh
                    && !Utils.hasUpdateFlag(Utils.Update.BookShelf)
                    && !isBookshelfChanged(bookshelfItems, oldItems)
                    && !PluginManager.isInstalling()) {
                refreshTableTags();
            } else {
                PluginManager.clearInstalling();
                refreshCurrentPage();
                Utils.removeUpdateFlag(Utils.Update.BookShelf);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the shelf changed. A size change counts. So does sort order 2 when the first
     * file no longer matches the newest history entry. Otherwise the old paths at the positions
     * that differ are joined, and each new path at those positions is looked for in them. For
     * example, old [a, b, c] and new [b, a, c] is only a reorder and gives false.
     */
    private boolean isBookshelfChanged(ArrayList<BookShelfItemHelper.BookShelfItem> newItems,
                                       ArrayList<BookShelfItemHelper.BookShelfItem> oldItems) {
        if (oldItems.size() != newItems.size()) {
            return true;
        }
        // 排序为创建时间的情况下，实时检测创建时间有更新的。
        if (ReadSettings.getInstance().getShelfSortOrder() == 2 && oldItems
                .size() > 0 && isFileOutdated(findFirstFile(oldItems))) {
            return true;
        }
        final StringBuffer targetBuffer = new StringBuffer(24576);
        final int size = oldItems.size();
        List<Integer> listIds = new ArrayList<Integer>();
        // Positions whose paths are equal are skipped, and only the differing ones are collected.
        for (int i = 0; i < size; i++) {
            if (!oldItems.get(i).getItemFile().getAbsolutePath().equals(
                    newItems.get(i).getItemFile()
                            .getAbsolutePath())) {
                targetBuffer.append(oldItems.get(i).getItemFile()
                        .getAbsolutePath());
                targetBuffer.append("");
                listIds.add(Integer.valueOf(i));
            }
        }
        for (int i = 0; i < listIds.size(); i++) {
            if (targetBuffer
                    .indexOf(newItems.get(listIds.get(i).intValue()).getItemFile()
                            .getAbsolutePath() + "") == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * First item that is a file, or null when there is none.
     */
    private File findFirstFile(ArrayList<BookShelfItemHelper.BookShelfItem> items) {
        for (BookShelfItemHelper.BookShelfItem bookItem : items) {
            if (bookItem.isFile()) {
                return bookItem.getItemFile();
            }
        }
        return null;
    }

    /**
     * Compares a file with the newest history entry. With no history the result is false, and any
     * exception counts as changed. Ndl files compare book ids, taken from the helper or from the
     * cdl file. Other files check whether their path ends with the history path.
     */
    private boolean isFileOutdated(File file) {
        if (file == null) {
            return false;
        }
        boolean endsWith;
        try {
            // Only the most recent history entry is read.
            ArrayList<HistoryItem> historyList = historyDb.queryRecentHistory(1);
            if (historyList == null)
                return false;
            if (historyList.size() == 0) {
                return false;
            }
            String filePath = file.getAbsolutePath();
            if (CdlUtil.isNdlFile(filePath)) {
                String bookId = BookShelfItemHelper.getBookId(filePath);
                if (TextUtils.isEmpty(bookId)) {
                    CdlFile cdlFile = CdlUtil.readCdlFile(filePath);
                    bookId = cdlFile == null ? "" : cdlFile.getBookId();
                }
                return TextUtils.isEmpty(historyList.get(0).getBookId())
                        || !bookId.equals(historyList.get(0).getBookId());
            }
            endsWith = filePath.endsWith(historyList.get(0).getFilePath());
        } catch (Exception e) {
            Logger.error(e);
            return true;
        }
        return !endsWith;
    }

    /**
     * Updates one cover's download look from outside the bind path. The index gives page, row and
     * column; for example index 17 with 4 columns and 3 rows gives page 1, position 5, row 1,
     * column 1. Pages that are not cached are left alone.
     */
    void loadBookshelfPageDownloads(int index, int state, int progress) {
        if (columnCount == 0 || rowCount == 0) {
            initDisplayInfo();
        }

        int indexPage = index / (columnCount * rowCount);
        int indexInPage = index % (columnCount * rowCount);
        int indexRow = indexInPage / columnCount % rowCount;
        int indexColumn = indexInPage % columnCount;
        BookShelfTableLayout table = (BookShelfTableLayout) shelfPagerAdapter.getCachedPageView(indexPage);
        if (table != null && table.getChildCount() > indexRow) {
            LinearLayout row = (LinearLayout) table.getChildAt(indexRow);
            if (row != null && row.getChildCount() > indexColumn) {
                View view = row.getChildAt(indexColumn);
                BookShelfImageView cover = (BookShelfImageView) view
                        .findViewById(R.id.shelf_cover);
                if (cover != null) {
                    cover.setDownloadProgress(progress);
                    cover.invalidate();
                }
                if (view != null) {
                    TextView downloadHintText = (TextView) view
                            .findViewById(R.id.shelf_download_textview);
                    if (downloadHintText != null) {
                        // Status 5 shows the red error text; any other state shows the progress in
                        // green as a percent.
                        if (state == 5) {
                            downloadHintText.setTextSize(12f);
                            downloadHintText.setTextColor(Color.RED);
                            downloadHintText.setText(R.string.label_download_error);
                        } else {
                            downloadHintText.setTextSize(16f);
                            downloadHintText.setTextColor(Color.GREEN);
                            downloadHintText.setText(progress + "%");
                        }
                    }
                    ImageView downloadStateImageView = (ImageView) view
                            .findViewById(R.id.img_download_state);
                    if (downloadStateImageView != null) {
                        switch (state) {
                            case 3:
                                downloadStateImageView
                                        .setImageResource(R.drawable.download_state_waiting);
                                break;
                            case 1:
                                downloadStateImageView
                                        .setImageResource(R.drawable.download_state_paused);
                                break;
                            case 0:
                            default:
                                downloadStateImageView
                                        .setImageResource(R.drawable.download_state_downloading);
                                break;
                        }
                    }
                    view.invalidate();
                }
            }
        }
    }

    // 设置页面为当前
    void setCurrentPage(int pageIndex) {
        // Recounts the pager's pages, then clamps the index into [0, count − 1] and jumps without
        // animation; for example a request for page 5 with 3 pages goes to page 2.
        synchronized (shelfPagerAdapter) {
            if (shelfPagerAdapter != null) {
                shelfPager.setScrollState(1);
                shelfPagerAdapter.notifyDataSetChanged();
                if (pageIndex >= shelfPagerAdapter.getCount()) {
                    pageIndex = shelfPagerAdapter.getCount() - 1;
                } else if (pageIndex < 0) {
                    pageIndex = 0;
                }
                shelfPager.setCurrentItem(pageIndex, false);

                shelfIndicator.setIndex(pageIndex);
                updateIndicator();
            }
        }
    }

    /**
     * Item index from the cover tag of a cell, or -1 when the cover or tag is missing.
     */
    private int getItemIndex(View container) {
        int index = INVALID_INDEX;
        try {
            index = ((ShelfEntry) ((BookShelfImageView) container
                    .findViewById(R.id.shelf_cover)).getTag()).getIndex();
        } catch (Exception ignore) {
        }
        return index;
    }

    /**
     * Item from the cover tag of a cell, or null with the error logged.
     */
    private BookShelfItemHelper.BookShelfItem getItemFromView(View container) {
        BookShelfItemHelper.BookShelfItem item = null;
        try {
            item = ((ShelfEntry) ((BookShelfImageView) container
                    .findViewById(R.id.shelf_cover)).getTag()).getItem();
        } catch (Exception e) {
            Logger.error(e);
        }
        return item;
    }

    /**
     * Renames an item and its file or folder. For example, "/x/shelf/Old.txt" renamed "New"
     * becomes "/x/shelf/New.txt", keeping the extension for files only. A blank name, a missing
     * tag or index, or an existing file or shelf record with that name fails with a toast.
     */
    boolean renameItem(View view, String newName) {
        if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
            Toast.makeText(this, R.string.pad_edit_name_failed_for_same_name,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        BookShelfItemHelper.BookShelfItem item = getItemFromView(view);
        if (item == null) {
            Toast.makeText(mActivity, R.string.edit_name_failed_for_error_name,
                    Toast.LENGTH_LONG).show();
            return false;
        }

        int index = getItemIndex(view);
        if (index == INVALID_INDEX) {
            Toast.makeText(mActivity, R.string.edit_name_failed_for_error_name,
                    Toast.LENGTH_LONG).show();
            return false;
        }

        String fileName = item.getItemFile().getName();
        String oldAbsolutePath = item.absolutePath;
        // The new path keeps everything before the old file name.
        String newAbsolutePath = oldAbsolutePath.substring(0, oldAbsolutePath.length()
                - fileName.length()) + newName;
        if (!item.isClass()) {
            int dot = fileName.lastIndexOf('.');
            final String ext = dot >= 0 ? fileName.substring(dot) : "";
            newAbsolutePath += ext;
        }

        File newFile = new File(newAbsolutePath);
        if ((newFile != null && newFile.exists() && newFile.isFile())
                || dataManager.existsByClassAndName(item.bookClass, newName)) {
            Toast.makeText(this, R.string.pad_edit_name_failed_for_same_name,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        // A file changes its item fields first; moveFile then carries the rename through the four
        // data sources gathered in onCreate.
        if (item.isFile()) {
            item.absolutePath = (newAbsolutePath);
            item.fileName = (newName);
            item.createTime = (System.currentTimeMillis());
            BookShelfPaths.moveFile(item, oldAbsolutePath, newAbsolutePath,
                    dataSources);
        } else if (item.isClass()) {
            String oldClass = item.getSubBookClass();
            // A folder without a directory on disk gets its path rebuilt from bookClass and the
            // new name, and renameClass moves its contents' class.
            if (!item.getItemFile().exists()) {
                item.absolutePath = ("" + item.bookClass + "/" + newName);
            }
            item.fileName = (newName);
            item.createTime = (System.currentTimeMillis());

            BookShelfPaths.renameClass(item, oldClass, oldAbsolutePath);
        }
        // The renamed item goes back at the same index so the grid order holds; list mode does the
        // same in displayItems.
        getBookshelfItems().remove(index);
        getBookshelfItems().add(index, item);
        bindCover(view, item);
        needsRefresh = true;
        if (isListModeEnabled()) {
            final int position = displayItems.indexOf(item);
            displayItems.remove(item);
            displayItems.add(position, item);
            updateSearchHeader();
        }
        selectionController.refreshSubBooks();
        return true;
    }

    /**
     * Shows the sort dialog for the action sheet id; null is returned for every id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ACTION_SHEET) {
            new SortDialog(this, new SortOrderListener(this)).display();
        }
        return null;
    }

    /**
     * Handles returned results. BookFileOpener sees every result first. The download, link,
     * action, cover and info request codes are then handled in turn.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BookFileOpener.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REFRESH_DOWNLOADS) {
            if (!atRootLevel) {
                return;
            }
            // Tasks with download flag 1 are removed while walking, and the index steps back so
            // the next task is not skipped.
            List<DownloadData> downloads = getNonFilteredDownloads();
            for (int n = 0; n < downloads.size(); n++) {
                if (downloads.get(n).getDownloadFlag() == 1) {
                    downloads.remove(n);
                    n--;
                }
            }
            // The fresh list is compared with downloadingList by size and object identity, and
            // when they are judged different the layout is recomputed and the shelf rebuilt from
            // page 0.
            if (downloads != null && downloadingList != null) {
                boolean flag = false;
                if (downloads.size() != downloadingList.size()) {
                    flag = true;
                } else {
                    for (int i = 0; i < downloads.size() && !flag; i++) {
                        for (int j = 0; j < downloadingList.size(); j++) {
                            if (downloads.get(i) != downloadingList.get(j)) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
                if (flag) {
                    initDisplayInfo();
                    refreshCurrentPageAndReset();
                }
            }
        } else if (requestCode == 100858687 && resultCode == RESULT_OK) {
            // RESULT_OK returns a URL that the Changdu parent opens in a tab, while result 1
            // returns a read URL that is run as an action.
            String url = data.getExtras().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Activity parent = getParent();
                if (parent != null && parent instanceof Changdu) {
                    ((Changdu) parent).openUrlTab(url, true);
                }
            }
        } else if (requestCode == 100858687 && resultCode == 1) {
            String actionUrl = null;
            if (data != null)
                actionUrl = data.getStringExtra("read_url");
            if (!TextUtils.isEmpty(actionUrl)) {
                NdActionExecutor.createNdActionExecutor(mActivity).dispatch(actionUrl, false);
            }
        } else if (requestCode == REQUEST_COVER_EDIT) {
            // Applies an edited cover to the item with the same path. A changed custom cover
            // refreshes the editor and copies the cover fields. In the grid, the slot of the first
            // selected item gets the new item in its tag. An unchanged cover only saves its index
            // and type.
            if (selectionController != null && data != null) {
                BookShelfItemHelper.BookShelfItem newItem = (BookShelfItemHelper.BookShelfItem) data
                        .getExtras().getSerializable("newItem");
                BookShelfItemHelper.getItems(currentFolder, true);
                if (newItem != null && getBookshelfItems() != null) {
                    for (int i = 0; i < getBookshelfItems().size(); i++) {
                        if (newItem.absolutePath.equals(getBookshelfItems()
                                .get(i).absolutePath)) {
                            if (!TextUtils.isEmpty(newItem.customCover)
                                    && !newItem.customCover.equals(
                                    getBookshelfItems().get(i).customCover)) {
                                selectionController.setCurrentItem(newItem);
                                selectionController.refreshCustomCover();
                                getBookshelfItems().get(i).customCover = (newItem.customCover);
                                getBookshelfItems().get(i).coverIndex = (newItem.coverIndex);
                                getBookshelfItems().get(i).coverType = (newItem.coverType);

                                if (isListMode) {
                                    new ShelfEntry(
                                            BookShelfPaths.indexOf(
                                                    getBookshelfItems(), getDelItems().get(0)),
                                            getDelItems().get(0), "")
                                            .setItem(getBookshelfItems().get(i));
                                } else {
                                    // The selected item's slot is its list index modulo items per
                                    // page, for example 17 % 12 = 5.
                                    int index = BookShelfPaths
                                            .indexOf(getBookshelfItems(),
                                                    getDelItems().get(0))
                                            % (rowCount * columnCount);
                                    ((ShelfEntry) dragController
                                            .getSlotViews()[index].findViewById(R.id.shelf_cover)
                                            .getTag()).setItem(getBookshelfItems().get(i));
                                }
                            } else {
                                saveCoverIndex(newItem);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_SHOW_INFO) {
            // Returning from the info page reloads the list and redraws the current page.
            reloadBookshelfItems();
            refreshCurrentPage();
        }
    }

    /**
     * Saves the item's cover index and type in the book cache database under its path.
     */
    public void saveCoverIndex(BookShelfItemHelper.BookShelfItem item) {
        if (dataManager != null) {
            dataManager.updateCoverInfo(item.absolutePath,
                    item.coverIndex, item.coverType);
        }
    }

    /**
     * Copies the cover index and type to every loaded item with the same path.
     */
    public void updateCoverIndex(BookShelfItemHelper.BookShelfItem item) {
        if (getBookshelfItems() != null) {
            for (int i = 0; i < getBookshelfItems().size(); i++) {
                if (item.absolutePath.equals(getBookshelfItems()
                        .get(i).absolutePath)) {
                    getBookshelfItems().get(i).coverIndex = item.coverIndex;
                    getBookshelfItems().get(i).coverType = item.coverType;
                }
            }
        }
    }

    /**
     * Flips the menu's first entry to offer the shelf mode, shows the list and opens its header
     * panel.
     */
    final void switchToListMode() {
        popupMenu.updateItem(0, R.drawable.switch_mode_selector_shelf,
                R.string.menu_shelf_mode, modeClickListener);
        shelfLayout.setShowMode(1);
        setSearchPanel(headerView, true);
        isListMode = true;
        updateIndicator();
    }

    /**
     * Returns to the grid. The keyboard is hidden and search results are kept, without reloading.
     * A pager adapter is made when none exists. The indicator shows when there is more than one
     * page and the recycler flag is off. ListModeHandler gets a message 300 ms later.
     */
    public void switchToShelfMode() {
        restorePage = shelfPager.getCurrentPage();
        EditText searchText = (EditText) headerView.findViewById(R.id.search_text);
        if (searchText != null) {
            Utils.hideKeyboard(searchText);
        }
        isListMode = false;
        if (!isSearching) {
            // 搜索状态下保持当前结果，不刷新
            reloadBookshelfItems();
        }
        updateSyncPanel();
        updateTitle();
        if (shelfPagerAdapter == null) {
            shelfPagerAdapter = new BookShelfPagerAdapter(this, mActivity);
            shelfPagerAdapter.setItemClickListener(itemClickListener);
            shelfPagerAdapter.setItemLongClickListener(itemLongClickListener);

            updateIndicator();
            if (shelfPager != null) {
                shelfPager.setShowTopListener(showTopListener);
                shelfPager.setAdapter(shelfPagerAdapter);
            }
        }
        if (!isSearching) {
            refreshCurrentPage();
        }
        if (shelfPagerAdapter.getCount() != 1
                && shelfIndicator != null && !ResourceUtil.getBoolean(R.bool.bookshelf_use_recycle)) {
            shelfIndicator.setVisibility(View.VISIBLE);
            shelfIndicator.forceLayout();
        }

        clearSearchFocus();
        // Show mode 2 with the recycler resource flag and 0 without, the same choice as in
        // initListView.
        shelfLayout.setShowMode(ResourceUtil.getBoolean(R.bool.bookshelf_use_recycle) ? 2 : 0);
        focusHiddenButton();
        restorePage = INVALID_INDEX;
        new ListModeHandler(this).sendEmptyMessageDelayed(0, 300L);
    }

    /**
     * Redraws the top bar. The left area shows only at the root, outside search and outside
     * loading. The back button shows when not editing and that area is hidden.
     */
    public void updateTopBar() {
        updateTopBarButtons();
        View upLevel = findViewById(R.id.shelf_left_rl);
        if (upLevel != null) {
            boolean shouldShow = atRootLevel && !isSearching && !isLoadingData;
            upLevel.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
        boolean showBack = !isEditing && upLevel.getVisibility() == View.GONE;
        Button btnUpLevel = (Button) findViewById(R.id.btn_uplevel);
        if (btnUpLevel != null) {
            CompatHelper.setBackground(btnUpLevel, SkinManager.getInstance().getDrawable(
                    "btn_topbar_back_selector"));
            btnUpLevel.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only when the container has exactly rowCount rows, each with colCount cells, and every
     * cell has at least one child.
     */
    boolean isGridFilled(ViewGroup container, int rowCount,
                         int colCount) {
        if (container.getChildCount() != rowCount)
            return false;
        for (int row = 0; row < rowCount; row++) {
            if (((ViewGroup) container.getChildAt(row)).getChildCount()
                    != colCount)
                return false;
            for (int j = 0; j < colCount; j++) {
                if (((ViewGroup) ((ViewGroup) container.getChildAt(row))
                        .getChildAt(j)).getChildCount() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * When no view has focus, getCurrentFocus returns null and the resulting exception is
     * swallowed.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public boolean isBatchOperating() {
        return isBatchOperating;
    }

    /**
     * Set by showBatchEditor; it changes how reloads and touches are handled.
     */
    public void setBatchOperating(boolean operating) {
        isBatchOperating = operating;
    }

    public void dismissPopupMenu() {
        if (popupMenu.isVisible()) {
            popupMenu.hide();
        }
    }

    public boolean isPopupMenuShowing() {
        return popupMenu.isVisible();
    }

    /**
     * Routes touches through the drag controller in edit mode. A batch operation passes everything
     * through. The first down after skipTouch clears the flag and passes. A single-pointer event
     * in edit mode that the drag controller does not consume is swallowed. List mode needs the
     * editor open for that, and both modes need the shortcut hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isBatchOperating) {
            return super.dispatchTouchEvent(ev);
        }
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && skipTouch) {
            skipTouch = false;
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getPointerCount() == 1 && isListMode && !isSearching && selectionController != null
                && selectionController.isEditShowing()
                && !selectionController.isShortcutShowing() && isEditing
                && !dragController.onTouchEvent(ev)) {
            return true;
        }
        if (ev.getPointerCount() == 1 && !isListMode && !isSearching && selectionController != null
                && !selectionController.isShortcutShowing() && isEditing
                && !dragController.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * An up event with the popup open closes it; every event is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupMenu != null
                && popupMenu.isVisible()) {
            popupMenu.hide();
            return true;
        }
        return true;
    }

    /**
     * Trackball events reach the views only in list mode or while the current page's search box
     * has focus; otherwise they are consumed.
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        boolean hasFocus = false;
        try {
            View currentTable = shelfPagerAdapter.getCachedPageView(shelfPager.getCurrentPage());
            if (currentTable != null && ((View) currentTable.getParent())
                    .findViewById(R.id.search_text) != null) {
                hasFocus = ((View) currentTable.getParent()).findViewById(R.id
                        .search_text).isFocused();
            }
            // 当是列表模式或者有焦点。
            if (isListMode || hasFocus) {
                return super.dispatchTrackballEvent(event);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return true;
    }

    /**
     * 清除焦点
     */
    private boolean clearSearchFocus() {
        // In grid mode with an adapter, clears the current page's search box focus and keyboard,
        // reopens the panel and returns false. In list mode or without an adapter it does nothing
        // and returns true.
        if (!isListMode && shelfPagerAdapter != null) {
            final View currentTable = shelfPagerAdapter.getCachedPageView(shelfPager.getCurrentPage());
            if (currentTable != null) {
                if (((View) currentTable.getParent()).findViewById(R.id.search_text)
                        != null) {
                    ((View) currentTable.getParent()).findViewById(R.id.search_text)
                            .clearFocus();
                    Utils.hideKeyboard(((View) currentTable.getParent())
                            .findViewById(R.id.search_text));
                }
                refreshSearchPanel();
                focusHiddenButton();
            }
            return false;
        }
        return true;
    }

    /**
     * Hides the edit main view.
     */
    final void hideEditView() {
        findViewById(R.id.shelf_edit_main_view).setVisibility(View.GONE);
    }

    /**
     * Goes back to the first pager page in grid mode.
     */
    public void goBackOneLevel() {
        if (shelfPager != null && !isListMode && shelfPager.getCurrentPage() != 0) {
            shelfPager.setCurrentItem(0);
        }
    }

    /**
     * At the root, pauses every task with status 3 or 0; a failed pause is logged and the loop
     * goes on.
     */
    private void pauseAllDownloads() {
        if (atRootLevel && downloadingList != null && downloadingList.size() > 0) {
            for (int i = 0; i < downloadingList.size(); i++) {
                final DownloadData downloadData = downloadingList.get(i);
                if (downloadData != null) {
                    int state = downloadData.getStatus();
                    if (state == 3 || state == 0) {
                        try {
                            downloadService.pauseTask(downloadData.getType(), downloadData.getPackName());
                        } catch (RemoteException e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * The order matters: loadUpdateCounts clears and refills the map, then loadNewUpdateMap adds
     * to it.
     */
    final void refreshUpdateCounts() {
        loadUpdateCounts(getNewUpdateMap());
        loadNewUpdateMap();
    }

    /**
     * With the recycler resource flag off, the indicator shows the page count in grid mode with
     * more than one page and is hidden otherwise. The grid adapter is redrawn in every case.
     */
    private void updateIndicator() {
        if (shelfIndicator != null && !ResourceUtil.getBoolean(R.bool.bookshelf_use_recycle)) {
            if (!isListMode && shelfPagerAdapter != null
                    && shelfPagerAdapter.getCount() != 1) {
                shelfIndicator.setCount(shelfPagerAdapter.getCount());
                updateIndicatorLayout(View.VISIBLE, isEditing);
            } else {
                shelfIndicator.setVisibility(View.INVISIBLE);
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * addRule with 0 drops ALIGN_PARENT_BOTTOM in edit mode; -1 is RelativeLayout.TRUE and pins
     * the indicator to the bottom otherwise.
     */
    public void updateIndicatorLayout(int visibility, boolean editModel) {
        final ViewGroup.LayoutParams params = shelfIndicator.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) params;
            if (editModel) {
                p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else {
                p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            }
        }
        shelfIndicator.setVisibility(visibility);
        shelfIndicator.forceLayout();
    }

    /**
     * Hides or shows the tab bar through Changdu only inside its activity group.
     */
    private void setTabBarVisible(boolean show) {
        final Activity activity = getParent();
        if (isInChangduActivityGroup(activity)) {
            Changdu.setTabHidden(activity, !show);
        }
    }

    /**
     * True when the stack's shelf activity, found by BookShelfActivityFilter2, is editing.
     */
    public static boolean isShelfEditing() {
        BaseActivity topActivity = ActivityStack.getInstance().findActivity(
                new BookShelfActivityFilter2());
        if (topActivity != null && topActivity instanceof BookShelfActivity) {
            return ((BookShelfActivity) topActivity).isEditing;
        }
        return false;
    }

    /**
     * Inside a folder in the grid, outside search, the first press goes back to page 0 and a press
     * on page 0 leaves the folder.
     */
    public void navigateUp() {
        if (!atRootLevel && !isSearching && !isListMode && shelfPager != null) {
            if (shelfPager.getCurrentPage() > 0) {
                goBackOneLevel();
            } else {
                goUpOneLevel();
            }
        }
    }

    /** Shows or hides the shelf's menu. */
    void setMenuVisible(boolean visible) {
        // Does nothing before the menu exists.
        if (popupMenu == null) {
            return;
        }
        if (visible) {
            popupMenu.show();
        } else {
            popupMenu.hide();
        }
    }

    /** The red point on the avatar: news for the user (a sign-in gift, a badge). */
    public void setMenuRedPoint(boolean show) {
        setHasUnreadMessage(show);
    }

    /** The home screen shows or leaves the shelf: the avatar follows the user's state. */
    public void updateAvatarState(boolean showShelf) {
        // Redraws the avatar from the current flag when the shelf is shown and a user is signed
        // in.
        if (showShelf && UserSession.getCurrentUser() != null) {
            setHasUnreadMessage(hasUnreadMessage);
        }
    }

    public boolean isInEditMode() {
        return isEditing;
    }

    public boolean isListMode() {
        return isListMode;
    }

    public boolean isSearching() {
        return isSearching;
    }

    /** The user drawer opens from the shelf's first page at its root only. */
    public boolean canOpenDrawer() {
        // True at the root when there is no pager yet or it is on page 0.
        return atRootLevel && (shelfPager == null || shelfPager.getCurrentPage() == 0);
    }

    /** The back key released on the home screen leaves a folder of the shelf. */
    public void onBackKeyUp() {
        navigateUp();
    }

    /**
     * Stores the flag and draws the red point from it. Outside edit mode it also redraws the
     * avatar: the default without a user or head image, otherwise the loaded image and the VIP
     * badge.
     */
    public void setHasUnreadMessage(boolean hasNewInfo) {
        hasUnreadMessage = hasNewInfo;
        if (!isEditing) {
            if (!UserSession.isLoggedIn() || TextUtils.isEmpty(UserSession.getCurrentUser().getUserHeadImg())) {
                avatarView.setBackgroundResource(R.drawable.default_avatar);
            } else {
                imagePuller.pullForImageView(UserSession.getCurrentUser().getUserHeadImg(),
                        R.drawable.default_big_avatar, avatarView);
                if (UserSession.getCurrentUser().isVip) {
                    vipBadge.setVisibility(View.VISIBLE);
                } else {
                    vipBadge.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (hasUnreadMessage) {
            avatarPointView.setVisibility(View.VISIBLE);
        } else {
            avatarPointView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns edit on and then runs exitEditMode at once. Its editing branch runs: the selection
     * clears, edit turns off and the shelf redraws.
     */
    public void startEditMode() {
        setCurrentPage(shelfPager.getCurrentPage());
        setEditMode(true);
        exitEditMode();
    }

    /**
     * Shows the empty panel and hooks its two buttons, one to the parent activity and one to the
     * file browser.
     */
    public void showEmptyPanel() {
        emptyPanel = (RelativeLayout) findViewById(R.id.showButton);
        emptyPanel.setVisibility(View.VISIBLE);
        newBookButton = (Button) findViewById(R.id.goto_newbook);
        newBookButton.setOnClickListener(new ParentActivityClickListener(this));
        localButton = (Button) findViewById(R.id.goto_local);
        localButton.setOnClickListener(new FileBrowserClickListener(this));
    }

    public void hideEmptyPanel() {
        emptyPanel = (RelativeLayout) findViewById(R.id.showButton);
        emptyPanel.setVisibility(View.GONE);
    }

    /**
     * Runs ItemsMoveTask on the given items in the background.
     */
    public void loadAvatarList(List<BookShelfItemHelper.BookShelfItem> items) {
        new ItemsMoveTask(this, items).execute(new Integer[0]);
    }

    /**
     * Without a selection it only shows a toast; otherwise it opens the delete dialog.
     */
    public void showDeleteDialog() {
        if (getDelItems().size() == 0) {
            Toast.makeText(mActivity, mActivity.getString(R.string.no_book_select_hite),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        buildDeleteDialog().show();
    }

    /**
     * Opens the editor for all selected items with the grid's columns and row height.
     * isBatchOperating is set first so reloads skip markers while it is open.
     */
    public void showBatchEditor() {
        if (getDelItems().size() == 0) {
            Toast.makeText(mActivity, mActivity.getString(R.string.no_book_select_hite),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        selectionController.setColumnCount(get_tmpDisplayInfo().columns);
        selectionController.setRowHeight(get_tmpDisplayInfo().itemHeight);
        isBatchOperating = true;
        selectionController.showFolderContents(BookShelfPaths.buildEditItems(getDelItems(), currentFolder),
                atRootLevel);
    }

    /**
     * 显示编辑区
     */
    void showItemEditor(View controlView) {
        // Opens the editor for one cell unless it is already showing. Items of type 4399 are
        // refused with a toast. A valid index opens the editor with the grid's columns and row
        // height. A folder also gets the wizard 300 ms later.
        if (controlView == null) {
            return;
        }
        if (!selectionController.isEditShowing()) {
            ShelfEntry tag = (ShelfEntry) controlView.findViewById(R.id.shelf_cover)
                    .getTag();
            BookShelfItemHelper.BookShelfItem item = tag.getItem();
            if (item.resType == 4399) {
                ToastUtil.show(R.string.book_shelf_game_folder);
                return;
            }
            if (tag.getIndex() < getBookshelfItems().size()) {
                selectionController.setColumnCount(get_tmpDisplayInfo().columns);
                selectionController.setRowHeight(get_tmpDisplayInfo().itemHeight);
                selectionController.showItemEditor(tag.getItem(),
                        controlView);
            }

            if (item != null && item.isClass()) {
                new WizardHandler(this).sendEmptyMessageDelayed(0, 300L);
            }
        }
    }

    /**
     * True only for exactly one selected item that has no download task with its file name.
     */
    public boolean isSingleDeletable() {
        if (getDelItems().size() == 0) {
            return false;
        } else if (getDelItems().size() > 1) {
            return false;
        }
        return !hasDownloadTask(getDelItems().get(0).getItemFile().getName());
    }

    /**
     * Opens the editor on the single selected item. In list or recycler mode a temporary cell with
     * a built tag stands for it. In the grid it uses the drag controller's slot at the item's
     * index modulo per page. When the item is on another page, the pager turns first and the
     * editor opens after the delay.
     */
    public boolean scrollToSelectedItem() {
        if (!isSingleDeletable()) {
            return false;
        }
        View slotView = null;
        if (isListMode || (shelfLayout != null && shelfLayout.isRecyclerMode())) {
            slotView = View.inflate(mContext, R.layout.shelf_book_layout, null);

            ShelfEntry holder = new ShelfEntry(
                    BookShelfPaths.indexOf(getBookshelfItems(),
                            getDelItems().get(0)),
                    getDelItems().get(0), "");
            if (holder.getItem().resType == 4399) {
                ToastUtil.show(R.string.book_shelf_game_folder);
                return false;
            }
            slotView.findViewById(R.id.shelf_cover).setTag(holder);

            findViewById(R.id.layout_drag).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_drag).bringToFront();
            showItemEditor(slotView);
        } else {
            int selIndex = BookShelfPaths.indexOf(
                    getBookshelfItems(), getDelItems().get(0))
                    % (rowCount * columnCount);
            try {
                slotView = dragController.getSlotViews()[selIndex];
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            int nowPage = shelfPager.getCurrentPage();
            final int targetPage = BookShelfPaths.indexOf(
                    getBookshelfItems(),
                    getDelItems().get(0))
                    / (rowCount * columnCount);
            if (targetPage != nowPage) {
                shelfPager.setCurrentItem(targetPage);
                // A jump of more than one page waits 700 ms, otherwise 300 ms; for example page 0
                // to page 2 waits 700.
                long delay = Math.abs(nowPage - targetPage) > 1 ? 700L : 300L;
                new ViewHandler(this, selIndex).sendEmptyMessageDelayed(0, delay);
            } else {
                showItemEditor(slotView);
            }
        }
        return true;
    }

    /**
     * Reports the selection and the full list to the edit panel.
     */
    public void updateSelection() {
        editController.onSelectionChanged(getDelItems(),
                getBookshelfItems());
    }

    /**
     * Selects all when nothing is selected and clears otherwise. List mode selects only deletable
     * items and redraws after 100 ms. The grid selects every item and shows or hides the delete
     * marks after 100 ms.
     */
    public void toggleSelectAll() {
        if (isListMode) {
            if (getDelItems().size() == 0) {
                selectAllDeletable();
                updateSelection();
            } else {
                getDelItems().clear();
                updateSelection();
            }
            new RefreshHandler(this).sendEmptyMessageDelayed(0, 100L);
            return;
        }
        if (getDelItems().size() == 0) {
            for (int i = 0; i < getBookshelfItems().size(); i++) {
                getDelItems().add(getBookshelfItems().get(i));
            }
            updateSelection();
            new ShowDelHandler(this).sendEmptyMessageDelayed(0, 100L);
        } else {
            getDelItems().clear();
            updateSelection();
            new HideDelHandler(this).sendEmptyMessageDelayed(0, 100L);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a counter to the title until no record uses it. The counter is appended to the last
     * candidate, so "Books" becomes "Books0", then "Books01", then "Books012".
     */
    public String getUniqueBookClassName(String folder, String bookTitle) {
        int index = 0;
        String candidate;
        for (; dataManager.existsByClassAndName(folder, bookTitle); bookTitle = candidate) {
            candidate = bookTitle + index;
            index++;
        }
        return bookTitle;
    }

    /**
     * Moves an item into a new class through BookShelfPaths.moveToClass. When it came from below
     * the root and its parent item now has no sub-items, that parent is sent to uiHandler as
     * message 0.
     */
    public void moveItemToClass(BookShelfItemHelper.BookShelfItem newItem,
                                String newClass) {
        BookShelfItemHelper.BookShelfItem gp = newItem.getParentBookItem();
        String oldClass = newItem.bookClass;
        BookShelfPaths.moveToClass(newItem, newClass, dataManager);
        List<BookShelfItemHelper.BookShelfItem> siblings = gp == null ? null : gp.getSubBookItems();

        if (!AppConfig2.rootTitle.equals(oldClass)
                && (siblings == null || siblings.size() == 0) && gp != null) {
            Message cmd = uiHandler.obtainMessage(0, gp);
            uiHandler.sendMessage(cmd);
        }
    }

    /**
     * Runs DeleteTask with the title in the background.
     */
    public void updateBookClassAsync(String title) {
        new DeleteTask(this, title).execute(new Void[0]);
    }

    public static boolean matchesSuffix(String path) {
        return path.toLowerCase().endsWith("");
    }

    public static boolean containsUnmatched(List<BookShelfItemHelper.BookShelfItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (!isSupportedPath(items.get(i).absolutePath)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportedPath(String path) {
        return matchesSuffix(path);
    }

    /**
     * 构建删除对话框
     */
    private Dialog buildDeleteDialog() {
        // Builds the delete confirmation. When containsUnmatched finds an item, a row with a
        // checkbox is added; it starts unchecked with showDeleteCheck false and is toggled by
        // deleteCheckClickListener. Confirming runs DeleteConfirmCallback.
        final LinearLayout panel = new LinearLayout(mActivity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(Utils.dpToPxInt(20.0F), 0, Utils.dpToPxInt(20.0F), 0);
        TextView text = new TextView(mActivity);
        text.setTextColor(getResources().getColor(R.color.dialog_color_2));
        text.setTextSize(14);
        text.setPadding(0, 10, 0, 10);
        text.setText(mActivity.getString(R.string.hint_deletebook));
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        panel.addView(text, p1);

        if (containsUnmatched(getDelItems())) {
            LinearLayout p = new LinearLayout(mActivity);
            p.setOrientation(LinearLayout.HORIZONTAL);
            TextView resourceNotice = new TextView(mActivity);
            resourceNotice.setTextColor(getResources().getColor(R.color.dialog_color_3));
            resourceNotice.setTextSize(14);
            resourceNotice.setPadding(0, 10, 0, 15);
            resourceNotice.setText(getResources().getString(R.string.hint_deletebook_resource));
            p.addView(resourceNotice, p1);

            deleteCheckBox = new ImageView(mActivity);
            showDeleteCheck = false;
            deleteCheckBox.setBackgroundResource(R.drawable.checkbox_2_unsel);

            deleteCheckBox.setPadding(10, 10, 10, 10);
            p.addView(deleteCheckBox, p1);
            p.setOnClickListener(deleteCheckClickListener);

            panel.addView(p, p1);
        }
        final ConfirmDialog2 dlg = new ConfirmDialog2(mActivity,
                R.string.delete_hint, panel, R.string.cancel, R.string.common_btn_confirm);
        dlg.setOnConfirmListener(new DeleteConfirmCallback(this));
        return dlg;
    }

    /**
     * Builds the confirmation for a book whose file is gone, always with the unchecked checkbox
     * row; confirming runs BuyConfirmCallback with the item and the dialog.
     */
    private Dialog buildClearDialog(final BookShelfItemHelper.BookShelfItem item) {
        final LinearLayout panel = new LinearLayout(mActivity);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(mActivity);
        text.setTextColor(getResources().getColor(R.color.common_black));
        text.setTextSize(20);
        text.setPadding(20, 10, 10, 10);
        text.setText(mActivity.getString(R.string.hint_clearbook));
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        panel.addView(text, p1);

        LinearLayout p = new LinearLayout(mActivity);
        p.setOrientation(LinearLayout.HORIZONTAL);
        TextView resourceNotice = new TextView(mActivity);
        resourceNotice.setTextColor(getResources().getColor(R.color.common_black));
        resourceNotice.setTextSize(16);
        resourceNotice.setPadding(20, 10, 10, 15);
        resourceNotice.setText(getResources().getString(R.string.hint_clearbook_resource));
        p.addView(resourceNotice, p1);

        deleteCheckBox = new ImageView(mActivity);
        showDeleteCheck = false;
        deleteCheckBox.setBackgroundResource(R.drawable.checkbox_2_unsel);

        deleteCheckBox.setPadding(10, 10, 10, 10);
        p.addView(deleteCheckBox, p1);
        p.setOnClickListener(deleteCheckClickListener);
        CompatHelper.setupView(p);
        panel.addView(p, p1);

        final ConfirmDialog2 dlg = new ConfirmDialog2(this,
                R.string.hint_cleartitle, panel, R.string.cancel, R.string.common_btn_confirm);
        dlg.setOnConfirmListener(new BuyConfirmCallback(this, item, dlg));
        return dlg;
    }

    /**
     * Runs CheckFilesTask in the background.
     */
    public void loadBookshelfAsync() {
        new CheckFilesTask(this).execute(new Void[0]);
    }

    public boolean isListModeEnabled() {
        return isListMode;
    }

    /**
     * The list header counts as visible in the recycler layout.
     */
    public boolean isListHeaderVisible() {
        return shelfLayout.isRecyclerMode();
    }

    public String getCurrentFolder() {
        return currentFolder;
    }

    public boolean hasSelectedItems() {
        return getDelItems() != null && getDelItems().size() != 0;
    }

    /**
     * True while the editor's shortcut or edit view shows.
     */
    public boolean isSelectionPending() {
        return selectionController.isShortcutShowing()
                || selectionController.isEditShowing();
    }

    /**
     * Requests the pushed advert with request 3009 on a main-thread DataPullover, giving the cache
     * file path for that request; adCallback gets the result. An isAdLoading flag already set
     * skips the request.
     */
    public void fetchAdData() {
        if (isAdLoading) {
            return;
        }
        DataPullover puller = new DataPullover(Looper.getMainLooper());
        if (puller != null) {
            String url = new NetWriter().url(3009);
            String cachePath = puller.getCacheFilePath(DataPullover.Protocol.QT, 3009, null, null,
                    ProtocolData.Response_3009.class);
            puller.pullData(DataPullover.Protocol.QT, 3009, url,
                    ProtocolData.Response_3009.class, null, cachePath, adCallback, true);
        }
    }

    /**
     * The first call after start only sets Changdu.adShown and returns null. Later calls return
     * the first item whose id is not yet in the "/"-separated push_id preference and record it.
     * For example, with "/12/15" stored, item 15 is skipped because "/12/15/" contains "/15/", and
     * item 7 is returned and stored as "/12/15/7".
     */
    public ProtocolData.Response_3009_Item getAdItem(ProtocolData.Response_3009 response) {
        if (!Changdu.adShown) {
            // 启动之后只弹一次广告
            Changdu.adShown = true;
            return null;
        }
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("ad_push_id",
                Context.MODE_PRIVATE);
        String pushIds = preferences.getString("push_id", "");
        if (response != null && response.items != null) {
            for (int i = 0; i < response.items.size(); i++) {
                // The "/" added to the stored ids lets the last id match too.
                if ((pushIds + "/").indexOf("/" + response.items.get(i).id + "/") == -1) {
                    preferences.edit()
                            .putString("push_id",
                                    pushIds + "/" + response.items.get(i).id)
                            .commit();
                    return response.items.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Shows a pushed advert. Books already on the shelf by book id are dropped. Remaining books
     * fill the book panel; with none left, the advert image is loaded when it has a URL. Then
     * every button of the panel gets its listener.
     */
    public void showAdItem(ProtocolData.Response_3009_Item item) {
        if (item != null) {
            IDrawablePullover instance = ImageLoader.create();
            if (getBookshelfItems().size() > 0) {
                ArrayList<ProtocolData.Response_8002_Book> removed = new ArrayList<>();
                for (int i = 0; i < getBookshelfItems().size(); i++) {
                    for (int j = 0; j < item.books.size(); j++) {
                        if (!TextUtils
                                .isEmpty(getBookshelfItems().get(i).bookId)
                                && getBookshelfItems().get(i).bookId.equals(
                                String.valueOf(item.books.get(j).bookId))) {
                            removed.add(item.books.get(j));
                        }
                    }
                }
                item.books.removeAll(removed);
            }
            if (item.books.size() != 0) {
                showAdBooks(item.books, instance);
            } else if (item.imgUrl != null && item.imgUrl.length() > 0) {
                // Without a link URL the detail button is hidden.
                if (TextUtils.isEmpty(item.linkUrl)) {
                    findViewById(R.id.show_detail).setVisibility(View.GONE);
                }
                instance.pullDrawable(this, item.imgUrl,
                        R.drawable.default_big_avatar, 0, 0, new DrawableCallback(this));
            }
            ((TextView) findViewById(R.id.ad_title_text)).setText(item.title);
            findViewById(R.id.show_detail).setOnClickListener(new AdItemClickListener(this, item));
            findViewById(R.id.ad_image).setOnClickListener(new BannerClickListener(this, item));
            findViewById(R.id.add_to_shelf).setOnClickListener(new ToolbarClickListener(this));
            findViewById(R.id.close_ad).setOnClickListener(new AdHideClickListener(this));
            findViewById(R.id.shelf_ad_view)
                    .setOnClickListener(new SecondAdHideClickListener(this));
        }
    }

    /**
     * Adds at most three book views, for i = 0, 1 and 2, each with the shared weighted layout. It
     * fades and slides the panel in and hides the tab bar.
     */
    public void showAdBooks(ArrayList<ProtocolData.Response_8002_Book> bookList,
                            IDrawablePullover instance) {
        findViewById(R.id.show_detail).setVisibility(View.GONE);
        LinearLayout adBooks = (LinearLayout) findViewById(R.id.ad_books);
        for (int i = 0; i < bookList.size(); i++) {
            View layout = View.inflate(this, R.layout.shelf_book_layout, null);
            layout.setLayoutParams(getWeightLayoutParams());
            bindAdBook(layout, bookList.get(i), instance);
            adBooks.addView(layout);
            if (i == 2) {
                // 最多显示三本书。
                break;
            }
        }
        adBooks.setVisibility(View.VISIBLE);
        Animation p1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        p1.setDuration(600);
        findViewById(R.id.shelf_ad_view).startAnimation(p1);
        findViewById(R.id.shelf_ad_view).setVisibility(View.VISIBLE);
        Animation p2 = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
        p2.setDuration(300);
        findViewById(R.id.ad_panel).startAnimation(p2);
        findViewById(R.id.ad_panel).setVisibility(View.VISIBLE);
        Changdu.setTabVisibility(this, View.GONE);
    }

    /**
     * Without chosen books it only shows a toast; otherwise SaveBooksTask saves them in the
     * background.
     */
    public void addSelectedAdBooks() {
        if (selectedBooks.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.no_book_select_hite),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        new SaveBooksTask(this).execute(new Void[0]);
    }

    /**
     * Binds an advert book: its name, a selected check that its listeners toggle, and its cover
     * image when a URL is given. Every bound book is added to selectedBooks.
     */
    public void bindAdBook(View convertView, ProtocolData.Response_8002_Book book,
                           IDrawablePullover instance) {
        BookShelfPaths.setBookName(new BookShelfItemHelper.BookShelfItem("/" + book.bookName),
                (TextView) convertView.findViewById(R.id.book_name),
                get_tmpDisplayInfo().itemWidth);
        BookShelfImageView bookImg = (BookShelfImageView) convertView
                .findViewById(R.id.shelf_cover);
        ImageView shelfDel = (ImageView) convertView.findViewById(R.id.shelf_delete);
        if (book != null) {
            selectedBooks.add(book);
            shelfDel.setSelected(true);
            findViewById(R.id.add_to_shelf).setBackgroundResource(
                    R.drawable.add_to_shelf_selctor);
        }
        shelfDel.setVisibility(View.VISIBLE);
        shelfDel.setOnClickListener(new BookSelectListener(this, book));
        bookImg.setOnClickListener(new BookSelectImageListener(this, book, shelfDel));
        if (instance != null && !TextUtils.isEmpty(book.imgUrl)) {
            instance
                    .pullForImageView(book.imgUrl, R.drawable.shelf_book_empty_cover, bookImg);
        }
    }

    /**
     * Scales the advert image to the screen width and keeps its aspect. For example, a 600 × 200
     * image on a 1080 px wide screen becomes 1080 × 360. A width or height of 0 stops before
     * anything is shown.
     */
    public void showAdImage(Bitmap bitmap, String urLink) {
        if ((ImageView) findViewById(R.id.ad_image) != null) {
            findViewById(R.id.add_to_shelf).setVisibility(View.GONE);
            int picW = bitmap.getWidth();
            int picH = bitmap.getHeight();
            int screeW = getResources().getDisplayMetrics().widthPixels;
            int adHeight = picH * screeW / picW;
            if (screeW == 0 || adHeight == 0)
                return;
            ImageView adImage = (ImageView) findViewById(R.id.ad_image);
            ViewGroup.LayoutParams p = adImage.getLayoutParams();
            p.width = screeW;
            p.height = adHeight;
            adImage.setLayoutParams(p);
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            adImage.setImageBitmap(bitmap);
            adImage.setVisibility(View.VISIBLE);

            Animation p1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            p1.setDuration(600);
            findViewById(R.id.shelf_ad_view).startAnimation(p1);
            findViewById(R.id.shelf_ad_view).setVisibility(View.VISIBLE);
            Animation p2 = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
            p2.setDuration(300);
            findViewById(R.id.ad_panel).startAnimation(p2);
            findViewById(R.id.ad_panel).setVisibility(View.VISIBLE);
            Changdu.setTabVisibility(this, View.GONE);
        }
    }

    /**
     * Hides the advert, shows the tab bar again and passes the link through ZoneConfig. A result
     * starting with "ndaction:" runs as an action; another non-empty result opens the given URL in
     * ShowInfoBrowserActivity.
     */
    public void openAdLink(String url) {
        findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabVisibility(BookShelfActivity.this, View.VISIBLE);
        String temp = ZoneConfig.passThrough(url);
        if (temp.indexOf("ndaction:") == 0) {
            NdActionExecutor.createNdActionExecutor((Activity) mContext)
                    .dispatch(null, temp, null, null, true);
        } else if (!TextUtils.isEmpty(temp)) {
            Intent intent = new Intent(BookShelfActivity.this, ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", url);
            BookShelfActivity.this.startActivity(intent);
        }
    }

    private void loadAvatar(String url, ImageView imageView) {
        if (Build.MODEL.equals("")) {
            Utils.dpToPxInt(2.0F);
        } else {
            Utils.dpToPxInt(5.0F);
        }
        imagePuller.pullForImageView(
                url,
                R.drawable.default_avatar, imageView);
    }

    /**
     * Copies the current working list into a new list sized from items and hands that copy to
     * AddItemsTask.
     */
    void saveItemsAsync(List<BookShelfItemHelper.BookShelfItem> items) {
        List<BookShelfItemHelper.BookShelfItem> out = new ArrayList<>(items.size());
        out.addAll(bookshelfItems);
        new AddItemsTask(this, out).execute();
    }

    @Override
    public void onDownloadComplete_book(DownloadData data, String filePath,
                                        boolean isDownload) {
        super.onDownloadComplete_book(data, filePath, isDownload);

        // 下载好的文件是epub文件时刷新
        if (filePath != null && "epub".equals(filePath) && data.isCompleted()) {
            refreshShelf(true);
        }
    }

    /**
     * True when the pager exists and shows page 0.
     */
    public boolean isFirstPage() {
        return shelfPager != null && shelfPager.getCurrentPage() == 0;
    }

    private void setHeaderVisible(View tableLayout, boolean visible) {
    }

    /**
     * The shelf never exits by a fling, matching disableFlingExit in onCreate.
     */
    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    /**
     * Derives the grid size from the screen's short and long sides. The item height follows the
     * long side and the item width the short side. The constructor also writes the outer rowCount,
     * and it shortens the long side by 30 dp when hasExtraSpace reports spare height.
     */
    public class DisplayInfo {
        private int columns = 4;
        // 行高
        private int itemHeight = 210;
        // 列宽
        private int itemWidth = 160;
        private int screenShort;
        private int screenLong;

        /**
         * The keyboard is hidden first, so the sizes are not taken with it on screen.
         */
        public DisplayInfo() {
            BookShelfActivity.this.hideKeyboard();
            screenShort = Math.min(BookShelfActivity.this.getResources().getDisplayMetrics().heightPixels,
                    BookShelfActivity.this.getResources().getDisplayMetrics().widthPixels);
            screenLong = Math.max(BookShelfActivity.this.getResources().getDisplayMetrics().heightPixels,
                    BookShelfActivity.this.getResources().getDisplayMetrics().widthPixels);
            // One device model has 60 px taken off its long side.
            if (Build.MODEL.equals("Kindle Fire")) {
                screenLong -= 60;
            }
            // A long side of exactly 1824 px gets 146 dp rows, over 960 px gets 130 dp, and
            // anything else 135 dp.
            if (screenLong == 1824) {
                itemHeight = Utils.dpToPxInt(146.0F);
            } else if (screenLong > 960) {
                itemHeight = Utils.dpToPxInt(130.0F);
            } else {
                itemHeight = Utils.dpToPxInt(135.0F);
            }
            if (screenShort >= 1200) {
                itemWidth = Utils.dpToPxInt(130.0F);
            } else {
                itemWidth = Utils.dpToPxInt(100.0F);
            }
            // getColumnCount may widen itemWidth, and the row count is stored on the activity
            // before hasExtraSpace reads it.
            columns = getColumnCount();
            BookShelfActivity.this.rowCount = getRowCount();
            if (hasExtraSpace()) {
                screenLong = (int) (screenLong - Utils.dpToPx(30.0F));
            }
        }

        /**
         * Uses a known machine's column count, or the short side divided by the item width. Fewer
         * than 3 becomes 3 with wider items. For example, a 720 px short side and 300 px items
         * give 2, so 3 columns of 720 / 3 + 10 = 250 px.
         */
        public int getColumnCount() {
            BookShelfDisplayUtils.Machine machine = BookShelfDisplayUtils.getMachine();
            int col;
            if (machine != null) {
                col = machine.getCol();
            } else {
                col = screenShort / itemWidth;
            }
            if (col < 3) {
                itemWidth = screenShort / 3 + 10;
                col = 3;
            }
            return col;
        }

        /**
         * Spare height is the long side minus the status bar, 44 dp and 54 dp, less the rows'
         * height. Two or fewer rows need more than 30 dp spare and three rows more than 40 dp.
         */
        public boolean hasExtraSpace() {
            int top = StatusBarHelper.getStatusBarHeight(BookShelfActivity.this.mActivity);
            int availableHeight = screenLong - top - Utils.dpToPxInt(44.0F) - Utils.dpToPxInt(54.0F);
            return BookShelfActivity.this.rowCount <= 2
                    && availableHeight - itemHeight * BookShelfActivity.this.rowCount > Utils.dpToPx(30.0F)
                    || BookShelfActivity.this.rowCount == 3
                    && availableHeight - itemHeight * BookShelfActivity.this.rowCount > Utils.dpToPx(40.0F);
        }

        /**
         * Rows that fit below the status bar, 44 dp and 50 dp, capped at 3. For example, at
         * density 3, (1920 − 72 − 132 − 150) / 405 = 3.
         */
        public int getRowCount() {
            int top = StatusBarHelper.getStatusBarHeight(BookShelfActivity.this.mActivity);
            int result = (screenLong - top - Utils.dpToPxInt(44.0F) - Utils.dpToPxInt(50.0F)) / itemHeight;
            // 最多3行
            return result <= 3 ? result : 3;
        }

        public int getItemHeight() {
            return itemHeight;
        }

        /**
         * Cover width is the short side minus 10 dp on each edge, divided by the columns, minus 6
         * dp. For example, at density 3 with 4 columns, (1080 − 60) / 4 − 18 = 237.
         */
        public int getCoverWidth() {
            return (screenShort - Utils.dpToPxInt(10.0F) * 2) / getColumnCount() - Utils.dpToPxInt(6.0F);
        }

        /**
         * The same usable height as hasExtraSpace, split by the row count of the activity's
         * current DisplayInfo.
         */
        public int getRowHeight() {
            int top = StatusBarHelper.getStatusBarHeight(BookShelfActivity.this.mActivity);
            return (screenLong - top - Utils.dpToPxInt(44.0F) - Utils.dpToPxInt(54.0F))
                    / BookShelfActivity.this.get_tmpDisplayInfo().getRowCount();
        }

        public int getScrollDistance() {
            return Utils.getDimenPx(R.dimen.shelf_scroll_distance);
        }

        public int getSearchDistance() {
            return Utils.getDimenPx(R.dimen.shelf_search_distance);
        }
    }

    /**
     * Logs the banner tap first, then ignores a tap that Utils.hasDebugFlags rejects within 2000
     * ms. Otherwise it runs the link of the advert stored in the view's tag.
     */
    public class AdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StatisticsHelper.onEvent(BookShelfActivity.this, "10034", "书架_下拉广告位");
            if (!Utils.hasDebugFlags(view.hashCode(), 2000)) {
                return;
            }
            ProtocolData.Response_40025_Item tag = (ProtocolData.Response_40025_Item) view.getTag();
            BookShelfActivity.this.executeNdAction(tag.linkUrl);
        }
    }

    /**
     * Feeds the banner pager. With two or more adverts it reports size × 20000 positions and maps
     * each to advert position % size, so the banner can loop. For example, position 30,001 with 3
     * adverts shows the second.
     */
    public class AdPagerAdapter extends PagerAdapter {
        // 循环滚动的倍数
        private static final int PAGE_MULTIPLIER = 20000;

        /**
         * One or zero adverts report their real count, so a single advert does not loop.
         */
        @Override
        public int getCount() {
            return BookShelfActivity.this.advertItems.size() > 1
                    ? BookShelfActivity.this.advertItems.size() * PAGE_MULTIPLIER
                    : BookShelfActivity.this.advertItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup group, int position) {
            ProtocolData.Response_40025_Item item = BookShelfActivity.this.advertItems.get(position
                    % BookShelfActivity.this.advertItems.size());
            View view = View.inflate(BookShelfActivity.this, R.layout.book_shelf_advert, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.im);
            view.setTag(item);
            BookShelfActivity.this.imagePuller.pullForImageView(item.imgUrl, imageView);
            view.setOnClickListener(BookShelfActivity.this.adClickListener);
            group.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup group, int position, Object object) {
            group.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
