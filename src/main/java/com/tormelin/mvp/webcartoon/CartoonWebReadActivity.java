/*
 * Shows a web comic chapter in a WebView with an overlay menu and a bottom bar, leaving requests
 * and state to CartoonWebReadPresenter. onCreate reads the intent extras, hands them to the
 * presenter and builds the views. It then asks for the chapter (118) and the book details (119)
 * and binds the communication service. ReadTouchListener toggles the menu on short central taps
 * and hides it on vertical drags. onDestroy releases the pay listener, the service and the WebView
 * in a fixed order.
 */
package com.tormelin.mvp.webcartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tormelin.R;
import com.tormelin.cartoon.view.CartoonBottomBar;
import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.CartoonBookUtils;
import com.tormelin.util.Utils;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.ralmetix.event.PayEventBroadcaster;
import com.ralmetix.event.PayEventListener;

public class CartoonWebReadActivity extends BaseMvpActivity implements CartoonWebContract.ReadView, PayEventListener {

    /**
     * Extra keys written by launch() and the launcher shortcut and read by readIntentExtras().
     * FROM_SHORT is set only by the shortcut; ACTION and FROM_ID are read straight from the intent
     * in onCreate.
     */
    public static final String BOOK_ID = "bookid";
    public static final String ACTION = "action";
    public static final String BOOK_NAME = "book_name";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String FROM_SHORT = "from_short";
    public static final String FROM_ID = "from_id";

    private WebView webView;
    CartoonReadMenu readMenu;
    private CartoonBottomBar bottomBar;
    private String bookId;
    private String chapterId;
    private String bookName;

    private WebViewClient webViewClient;
    private ReadTouchListener touchListener;

    @Override
    protected MvpPresenter newPresenter() {
        return createPresenter();
    }

    /**
     * Overridable factory: newPresenter() delegates here, so a subclass can supply another
     * ReadPresenter.
     */
    protected CartoonWebContract.ReadPresenter createPresenter() {
        return new CartoonWebReadPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_web_activity_layout);
        // Extras are read before setLaunchParams so the model receives them. The model must hold
        // the book id before initViews, whose refreshShelfState() looks the book up on the shelf.
        readIntentExtras();
        ((CartoonWebContract.ReadPresenter) getPresenter()).setLaunchParams(bookId, getIntent().getStringExtra(ACTION),
                chapterId, bookName, getIntent().getStringExtra(FROM_ID));
        // Once the views exist, the chapter is requested with DoType 0 and setChapterId loads the
        // book details. Neither setChapterId nor setBookId uses the bookId passed to it for a
        // request.
        initViews();
        ((CartoonWebContract.ReadPresenter) getPresenter()).requestChapterAction(0);
        ((CartoonWebContract.ReadPresenter) getPresenter()).setChapterId(bookId);
        ((CartoonWebContract.ReadPresenter) getPresenter()).setBookId(bookId);
        PayEventBroadcaster.register(this);

        BookChapterRequest.requestChapterData(bookId, BookChapterRequest.DO_TYPE_TWO, BookChapterRequest.TYPE_FOUR,
                getIntent().getStringExtra(FROM_ID), chapterId, "");
        ((CartoonWebContract.ReadPresenter) getPresenter()).bindService2();
    }

    private void initViews() {
        // Built in code with the application context and inserted at index 0 of main_group, so the
        // other children of main_group are drawn above it.
        webView = new WebView(getApplication());
        // Mixed content mode exists only from API 21; allowing it lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout mainGroup = (FrameLayout) findViewById(R.id.main_group);
        mainGroup.addView(webView, 0, params);
        bottomBar = (CartoonBottomBar) findViewById(R.id.bottom_bar);
        readMenu = (CartoonReadMenu) findViewById(R.id.menu);
        readMenu.setTitleText(bookName);
        readMenu.setMenuTopBarListener(new CartoonTopBarListener(this));
        readMenu.setPopItemListener(new CartoonPopItemListener(this));
        readMenu.setBottomMenuListener(new CartoonBottomMenuListener(this));
        readMenu.setMenuItemProgressListener(new CartoonProgressListener(this));
        readMenu.setRightBtnListener(new CartoonRightButtonListener(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webViewClient = new CartoonWebViewClient(this);
        webView.setWebChromeClient(new CartoonWebChromeClient(this));
        webView.setWebViewClient(webViewClient);

        // The listener only watches touches and returns false, so the WebView still scrolls and
        // follows links.
        touchListener = new ReadTouchListener(this, readMenu);
        webView.setOnTouchListener(touchListener);

        readMenu.setIsU17(true);
        readMenu.setChangeNightDayListener(new CartoonNightDayListener(this));

        ((CartoonWebContract.ReadPresenter) getPresenter()).refreshShelfState();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bottomBar != null) {
            bottomBar.resume();
        }
    }

    @Override
    protected void onPause() {
        if (bottomBar != null) {
            bottomBar.pause();
        }
        super.onPause();
    }

    @Override
    public void showCommentCount(String count) {
        readMenu.setCommentCount(count);
    }

    @Override
    public void onPayCancel() {
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void showMarked() {
        readMenu.setMarkTrue();
    }

    /**
     * With no extras, all three fields stay null. A shortcut launch carries FROM_SHORT but no
     * CHAPTER_ID, so the chapter id falls back to the last one saved for this book.
     */
    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString(BOOK_ID);
            bookName = bundle.getString(BOOK_NAME);
            chapterId = bundle.getString(CHAPTER_ID);
            boolean isFromShort = bundle.getBoolean(FROM_SHORT, false);
            if (isFromShort && TextUtils.isEmpty(chapterId)) {
                chapterId = CartoonBookUtils.getLastChapterId(bookId);
            }
        }
    }

    @Override
    public void onPaySuccess() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void showChapterTitle(String title) {

    }

    @Override
    public void onPayFail() {

    }

    @Override
    public void showBookshelfDialog(final String bookId, final String bookName) {
        ConfirmDialog dialog = new ConfirmDialog(this, 0, R.string.hint_exit_bookshelf_tip, R.string.cancel, R.string.join_the_bookshelf);
        dialog.show();
        dialog.setDialogListener(new CartoonBookshelfDialogListener(this));
    }

    @Override
    public void executeAction(String action) {

        executeNdAction(action);
    }

    final void closeActivity() {
        finish();
    }

    /** Scrolls the page to progress (0 to 100) of its height. */
    final void scrollToProgress(int progress) {
        if (webView != null) {
            // The scrollable range is the scaled content height minus the visible height. Example:
            // content 2000 at scale 1.5 in a 1000-pixel view gives 3000 - 1000 = 2000, and
            // progress 25 scrolls to 2000 * 25 / 100 = 500. A page shorter than the view clamps to
            // 0.
            int range = (int) (webView.getContentHeight() * webView.getScale()) - webView.getHeight();
            webView.scrollTo(0, Math.max(0, range) * progress / 100);
        }
    }

    /** Dims the page at night: half seen through over black. */
    final void applyNightMode(boolean night) {
        if (webView != null) {
            ((View) webView.getParent()).setBackgroundColor(night ? Color.BLACK : Color.TRANSPARENT);
            webView.setAlpha(night ? 0.5f : 1f);
        }
    }

    @Override
    public void finish() {
        ((CartoonWebContract.ReadPresenter) getPresenter()).shareBook();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and notifying the service come first, while the presenter is still
        // connected; notifyService does nothing once unbindService2 has cleared the connected
        // flag.
        PayEventBroadcaster.unregister(this);
        ((CartoonWebContract.ReadPresenter) getPresenter()).notifyService();
        if (webViewClient != null) {
            webViewClient = null;
        }
        if (webView != null) {
            // The WebView is stopped, detached from its parent and only then destroyed. The field
            // is nulled so that later scrollToProgress, applyNightMode and onPaySuccess calls do
            // nothing.
            webView.pauseTimers();
            webView.removeAllViews();
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        ((CartoonWebContract.ReadPresenter) getPresenter()).unbindService2();
        super.onDestroy();
        System.exit(0);
    }

    public static void launch(Activity ctx, String bookId, String bookName, String action, String chapterId,
                              String fromId) {
        Intent intent = new Intent(ctx, CartoonWebReadActivity.class);
        intent.putExtra(BOOK_ID, bookId);
        intent.putExtra(ACTION, action);
        intent.putExtra(BOOK_NAME, bookName);
        intent.putExtra(CHAPTER_ID, chapterId);
        intent.putExtra(FROM_ID, fromId);
        // Activities above an existing reader instance in the task are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int selectedIndex = ComicCategoryActivity.selectedIndex;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the reader only when the presenter allows it; otherwise the presenter has
        // already shown the bookshelf dialog.
        if (((CartoonWebContract.ReadPresenter) getPresenter()).canExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (webView != null) {
            webView.reload();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    /**
     * Watches touches on the WebView: a short tap in the central area toggles the reader menu, and
     * a drag of more than 20 dp vertically hides it.
     */
    public static class ReadTouchListener implements View.OnTouchListener {

        private CartoonReadMenu menu;
        private GestureDetector gestureDetector;
        private final int touchSlop = ViewConfiguration.getTouchSlop();
        private boolean tapPending = true;
        private RectF tapArea;
        private float downX = 0f, downY = 0f;
        private long downTime = 0l;
        /**
         * Time of the last press that passed the area and timing checks; any press within 500 ms
         * of it is ignored.
         */
        private long lastTapTime = 0l;
        private boolean scrolled;

        public ReadTouchListener(Context c, CartoonReadMenu popView) {
            this.menu = popView;
            computeTapArea();
        }

        // Central third horizontally, middle three fifths vertically
        private void computeTapArea() {
            int[] size = Utils.getScreenSize();
            // Uses integer division on the screen size: on a 1080 x 1920 screen the area runs from
            // x 360 to 720 and from y 384 to 1536.
            tapArea = new RectF(size[0] / 3, size[1] / 5, 2 * size[0] / 3, 4 * size[1] / 5);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tapPending = false;
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                this.scrolled = true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                long currentTime = System.currentTimeMillis();
                float dy = event.getY() - downY;
                // The release must lie in the area, come less than 500 ms after the press and more
                // than 500 ms after the last accepted press. lastTapTime is set before the slop
                // check, so a press that moved inside the area also starts the 500 ms lockout.
                if (tapArea.contains(event.getX(), event.getY())
                        && currentTime - downTime < 500l
                        && currentTime - lastTapTime > 500) {
                    lastTapTime = System.currentTimeMillis();
                    // Counts as a tap only if the finger moved less than touchSlop on both axes
                    // since the press.
                    if (Math.abs(event.getX() - downX) < touchSlop
                            && Math.abs(dy) < touchSlop) {
                        tapPending = true;
                        if (menu != null) {
                            if (!menu.isMenuShowing()) {
                                menu.showMenu();
                            } else {
                                menu.hideMenu();
                            }
                        }
                    }
                }
                // Any move event followed by more than 20 dp of vertical travel hides the menu,
                // whether or not it was showing; scrolled is reset on every release.
                if (scrolled && Math.abs(dy) > Utils.dpToPxInt(20f)) {
                    menu.hideMenu();
                }
                scrolled = false;
            }
            // Returning false leaves the event to the WebView.
            return false;
        }
    }
}
