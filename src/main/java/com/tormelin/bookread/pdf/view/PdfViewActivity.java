/*
 * Shows a PDF file page by page and, through its static helpers, decides from the PDF plug-in's
 * install state whether a file can be opened now or the user must first download, install or
 * upgrade the plug-in. On create it loads the plug-in's native library and opens the document. It
 * asks for a password when one is needed, and only after a successful open builds the reader view,
 * the top bar and the bottom jump panel. Page numbers are one-based in intents, saved state,
 * history and bookmarks, but zero-based inside the reader view. Link jumps are pushed onto
 * pageState so the back and revoke buttons can return to the page left. On pause the current page
 * is written to the reading history, and on destroy the document is closed and the shared outline
 * holder cleared.
 */
package com.tormelin.bookread.pdf.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.OpenFileActivity;
import com.tormelin.R;
import com.tormelin.SuperViewerActivity;
import com.tormelin.bookread.pdf.MuPdfDocument;
import com.tormelin.bookread.pdf.OutlineData;
import com.tormelin.bookread.pdf.OutlineItem;
import com.tormelin.bookread.pdf.PdfDocument;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.cache.ReaderCache;
import com.tormelin.changdulib.util.LogSetup;
import com.tormelin.common.DownloadAppDialogActivity;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.SystemBarHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.plugin.PlugInDetailActivity;
import com.tormelin.plugin.PluginManager;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.ui.dialog.MessageConfirmDialog;
import com.tormelin.util.Utils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most view fields stay null until initViews runs, which happens only after the document opens
 * with a positive page count, either directly in onCreate or after the password dialog accepts a
 * password.
 */
public class PdfViewActivity extends SuperViewerActivity {

    /**
     * Request code for the contents screen; the page it returns in "sectOffset" is handed to the
     * reader as a zero-based index, with no one-based conversion, matching the zero-based page
     * sent to it.
     */
    private static final int REQUEST_CODE_SECTION = 5300;
    public static final int REQUEST_CODE_OUTLINE = 5301;
    /**
     * Id of the managed jump dialog; it is removed on dismiss and on cancel, so every showDialog
     * call rebuilds it through onCreateDialog.
     */
    private static final int DIALOG_JUMP = 2100;

    public static String orientationKey = "pl_orientation";
    /**
     * Preference key in "SYSTEM_SETTING"; when true on a fresh launch, the start page comes from
     * the reading history instead of the intent, and the flag is cleared so only that one launch
     * uses it.
     */
    public static String saveStateKey = "is_save_instance_state";

    private FrameLayout rootLayout;
    private String filePath; // 当前文件路径
    private String docTitle;
    /**
     * Reading history store: saveReadRecord replaces the entry for filePath and getSavedPage reads
     * it back.
     */
    private HistoryDb historyDb = DbManager.getReadRecordDb();

    /**
     * Zero-based page the reader is told to show at start, and later the page picked on the seek
     * bar or returned by the contents screen; the live page is read from the reader view through
     * getCurrentPage.
     */
    int pageIndex;
    volatile int pendingPage;

    private final int initialCount = 3;
    /**
     * Number of current seek bar locks; unlockSeekBar enables the bar again only when this falls
     * back to zero, so one drag gives 0 to 1 on touch and 1 to 0 on release.
     */
    AtomicInteger lockCount = new AtomicInteger();

    /**
     * Both animations are loaded in initDocument after the document is built, so they stay null
     * when building it throws.
     */
    private Animation hideAnim;
    private Animation showAnim;
    private SeekBar seekBar;
    EditText jumpEdit;
    private TextView percentView;

    /**
     * True while the jump panel and bars are shown; it decides what the back key, the menu key and
     * a tap do, and onResume shows the panel again when it is set.
     */
    boolean panelShown;
    private View jumpPanel;
    private Button backButton;
    private Button forwardButton;
    private Button revokeButton;
    /**
     * While this is not DEFAULT, the back and revoke buttons only set it back to DEFAULT and
     * re-lay out the reader instead of moving through the link history.
     */
    LinkState linkState = LinkState.DEFAULT;

    private TextView jumpCount;

    PdfDocument document;
    EditText passwordEdit;

    /**
     * Link history: gotoLink pushes the page left and the target, and back() or forward() give the
     * page to show; only a non-negative result moves the reader.
     */
    PageLinkHistory pageState = new PageLinkHistory();
    /**
     * Handed to navBar as an extra view in onCreate and hidden in initViews; it is still null when
     * the password dialog is pending.
     */
    View bookmarkView;

    /**
     * Set once the document opens; while it is zero saveReadRecord writes nothing.
     */
    private int pageCount;
    ReaderView readerView;
    // Taps counted by the reader view to tell double taps; lockedMode hides the controls on a scroll.
    int tapCount;
    boolean lockedMode;

    SystemBarHelper navBar;
    /**
     * Set before registration is tried, so onDestroy attempts the unregister even if registration
     * threw, which is why that call is wrapped in a try.
     */
    private boolean receiverRegistered;

    // 消息类型
    private static final int MSG_REFRESH = 3120;
    private static final int MSG_SCROLL = 3121;
    private static final int MSG_SHOW_PANEL = 3122;
    /**
     * Posted by onResume with a 100 ms delay to show the panel again when the activity comes back
     * with panelShown set.
     */
    private static final int MSG_RESTORE_PANEL = 3123;
    private static final int MSG_PAGE_CHANGED = 3124;

    /**
     * Created first in onCreate because the password dialog builds its dialog from it.
     */
    private BuyDialog.AlertDialogBuilder dialogBuilder;

    /**
     * Label under the seek bar, current page over page count; zero-based page 4 of 20 shows
     * "5/20".
     */
    private static final String PAGE_FORMAT = "%1$d/%2$d";
    /**
     * Fallback history and bookmark title, the file title with the one-based page and the count,
     * for example "guide[5/20]".
     */
    private static final String TITLE_FORMAT = "%1$s[%2$d/%3$d]";
    /**
     * Total shown beside the jump edit box, for example "/20".
     */
    private static final String TOTAL_FORMAT = "/%1$d";

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return ActivityType.pdf_viewer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder must exist before initDocument's result is checked, since a password prompt
        // below uses it.
        dialogBuilder = new BuyDialog.AlertDialogBuilder(this);
        // Reads the path and start page from the intent or saved state and tries to open the file,
        // leaving document null on failure.
        initDocument(savedInstanceState);
        LogSetup.init(getApplicationContext(), 2);
        // Unlike the zero-page branch below, this branch does not return, so the bar setup, screen
        // mode and receiver registration still run after finish.
        if (document == null) {
            ToastUtil.showMessage(R.string.parse_error, docTitle);
            finish();
        } else if (document.needsPassword()) {
            // The views are built later in the dialog's confirm handler; until then bookmarkView
            // and readerView are null.
            showPasswordDialog(savedInstanceState);
        } else {
            pageCount = document.getPageCount();
            // A count of zero or less is treated as a parse failure. The return also skips the nav bar
            // setup, the screen mode and the receiver registration.
            if (pageCount <= 0) {
                ToastUtil.show(R.string.parse_error, docTitle);
                finishBySuper();
                return;
            }
            initViews(savedInstanceState);
        }

        try {
            // bookmarkView is passed to the bar helper as an extra view, and the listener pads the
            // top bar; the catch keeps a failure here from ending creation.
            navBar = SystemBarHelper.create(this);
            navBar.setListener(navListener);
            navBar.setExtraViews(new View[]{bookmarkView});
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // screen_set records the mode last applied, which onResume compares with the settings to
        // re-apply a mode changed while paused.
        screen_set = ReadSettings.getInstance().getScreenMode();
        setScreen(screen_set);
        registerScreenOffReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (panelShown) {
            // The delay lets the activity finish resuming before showPanel runs again through the
            // handler.
            handler.sendEmptyMessageDelayed(MSG_RESTORE_PANEL, 100);
        }

        // The window attributes are written only when the full-screen flag differs from the
        // setting, so an unchanged state causes no extra attribute update.
        if (ReadSettings.getInstance().isFullScreen()) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            // Outside full screen the no-limits layout flag is dropped too, so the window stays
            // within the system bars.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Re-applies the screen mode when the settings now differ from the mode last set.
        if (screen_set != settingContent.getScreenMode()) {
            setScreen(settingContent.getScreenMode());
        }
    }


    /**
     * Function: Open the password Dialog
     *
     * @param savedInstanceState A mapping from String keys to various Serializable values.
     */
    public void showPasswordDialog(final Bundle savedInstanceState) {
        // A new password field is created on each call, and the confirm handler reads it through
        // the passwordEdit field.
        passwordEdit = new EditText(this);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());

        BuyDialog dialog = dialogBuilder.create();
        dialog.setTitle(R.string.session_label_enterPassword);
        dialog.setView(passwordEdit);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_btn_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Get the password and create page
                        String pwd = passwordEdit.getText().toString();
                        // The test on document also fails when document is null, so nothing
                        // happens if the open failed in the meantime.
                        if (pwd instanceof String && document instanceof PdfDocument) {
                            if (document.authenticatePassword(pwd)) {
                                // A page count of zero or less after a correct password is handled
                                // like a parse error: the document is dropped and the activity
                                // finished without building views.
                                pageCount = document.getPageCount();
                                if (pageCount <= 0) {
                                    document = null;
                                    ToastUtil.show(R.string.parse_error, docTitle);
                                    finishBySuper();
                                    return;
                                }
                                initViews(savedInstanceState);
                            } else {
                                // A wrong password empties the field and shows a warning; no views
                                // are built.
                                passwordEdit.setText("");
                                ToastUtil.showMessage(R.string.session_warning_wrongPassword);
                            }
                        }
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the prompt closes the viewer, since the document cannot be
                        // shown without a password.
                        finish();
                    }
                });
        dialog.show();
    }


    private void initDocument(Bundle savedInstanceState) {
        // 获取传入文件名
        if (savedInstanceState == null) {
            filePath = getIntent().getStringExtra("absolutePath");
            pageIndex = toZeroBased(getIntent().getIntExtra("sectOffset", 1));
            // getSavedPage returns 0 when there is no history record, which toZeroBased turns into
            // -1.
            if (isSaveStateEnabled()) {
                int page = getSavedPage(filePath);
                pageIndex = toZeroBased(page);
                setSaveStateEnabled(false);
            }
        } else {
            // A restored activity takes the path and the one-based page that onSaveInstanceState
            // wrote.
            filePath = savedInstanceState.getString("absolutePath");
            pageIndex = toZeroBased(savedInstanceState.getInt("sectOffset", 1));
        }
        docTitle = computeTitle();

        // The outline is held in a static holder shared across the app, so it is emptied here
        // before a new document fills it on demand through loadOutline.
        OutlineData.clear();
        try {
            // The plug-in's native library is loaded from its path first, and the same path is
            // passed to the document; an exception leaves document null, which onCreate reports as
            // a parse error.
            System.load(PluginManager.getLibPath(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF));
            document = new MuPdfDocument(this, filePath, PluginManager.getLibPath(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF));

            hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
            showAnim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
            hideAnim.setDuration(200);
            showAnim.setDuration(200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews(Bundle savedInstanceState) {
        // The black root layout becomes the content view, and the top menu and the bottom jump
        // layout are added beside it with addContentView, so they draw over the reader view that
        // initReader later puts inside the root.
        rootLayout = new FrameLayout(PdfViewActivity.this);
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout);

        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topParams.gravity = Gravity.TOP;
        addContentView(View.inflate(this, R.layout.menu_top, null), topParams);

        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.BOTTOM;
        addContentView(View.inflate(this, R.layout.jump_layout, null), bottomParams);
        // title label
        TextView textView = (TextView) findViewById(R.id.name_label);
        textView.setText(docTitle);

        // reader view
        initReader();

        bookmarkView = findViewById(R.id.bookmark_ayout);
        View topBar = findViewById(R.id.topBar);
        bookmarkView.setOnClickListener(clickListener);

        // The top bar takes its height and top padding from SmartBarUtils; any failure is ignored
        // and the layout keeps its own size.
        try {
            ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
            layoutParams.height = SmartBarUtils.getNavigationBarHeight(this);
            topBar.setLayoutParams(layoutParams);
            topBar.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
        } catch (Throwable ex) {

        }
        bookmarkView.setVisibility(View.GONE);

        // jump panel
        jumpPanel = findViewById(R.id.jump_panel);
        jumpPanel.setOnClickListener(clickListener);
        jumpPanel.setVisibility(View.GONE);

        // forward button & backward button
        backButton = (Button) findViewById(R.id.button_backwark);
        forwardButton = (Button) findViewById(R.id.button_forware);
        revokeButton = (Button) findViewById(R.id.button_revoke);
        // Only the revoke button is visible; back and forward stay hidden, though showPanel still
        // attaches their listeners.
        revokeButton.setVisibility(View.VISIBLE);

        backButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);

        // seek bar
        seekBar = (SeekBar) findViewById(R.id.seek);
        percentView = (TextView) findViewById(R.id.tv_percent);

        seekBar.setOnSeekBarChangeListener(seekListener);
        // The listener is set on the bar directly and also bound through RichTextBuilder, which
        // lockSeekBar and unlockSeekBar use to switch the bar off and on.
        RichTextBuilder.bindSeekBar(seekBar, seekListener);
        // The maximum stays zero until showPanel sets it from the page count.
        seekBar.setMax(0);
        seekBar.setProgress(0);
    }

    private void initReader() {
        readerView = createReaderView();
        rootLayout.addView(readerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        readerView.setBackgroundColor(0xff000000);

        // The adapter builds page views from the document, and the reader starts at the zero-based
        // pageIndex computed in initDocument.
        readerView.setAdapter(new PdfPageAdapter(this, document));
        readerView.setDisplayedViewIndex(pageIndex);
        readerView.setOnReaderListener(readerListener);
    }

    private ReaderView createReaderView() {
        return new TapReaderView(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SECTION) {
            // Only an OK result with data moves the reader; without a "sectOffset" extra the
            // current page is kept.
            if (resultCode == RESULT_OK && data != null) {
                pageIndex = data.getIntExtra("sectOffset", getCurrentPage());
                readerView.setDisplayedViewIndex(pageIndex);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the panel open, back only hides it and is not passed to the base class; a
            // second back then goes to super.
            if (panelShown) {
                hidePanel();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Menu toggles the panel and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (panelShown) {
                hidePanel();
            } else {
                showPanel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_JUMP) {
            // The layout is inflated anew each time, and jumpEdit and jumpCount are rebound to the
            // new views.
            View view = View.inflate(this, R.layout.panel_pdf_jump, null);

            jumpEdit = (EditText) view.findViewById(R.id.jump_edit);
            jumpEdit.addTextChangedListener(jumpWatcher);
            // The number input type keeps the field to digits, so parseInt below fails only on
            // empty text.
            jumpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            jumpCount = (TextView) view.findViewById(R.id.jump_count);

            final ConfirmDialog2 dialog = new ConfirmDialog2(this, R.string.jump, view, R.string.cancel, R.string.common_btn_confirm);
            dialog.setOnConfirmListener(new ConfirmDialog2.ConfirmDialogCallback() {
                @Override
                public void doButton1(int which) {
                    dialog.cancel();
                }

                @Override
                public void doButton2(int which) {
                    // The typed number is one-based, so "12" moves the reader to index 11; text
                    // that cannot be parsed is logged and the reader stays where it is.
                    dialog.dismiss();
                    try {
                        int target = Integer.parseInt(jumpEdit.getText().toString());
                        readerView.setDisplayedViewIndex(target - 1);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Removing the dialog drops the cached instance, so the next showDialog
                    // rebuilds it and its listeners.
                    removeDialog(DIALOG_JUMP);
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    removeDialog(DIALOG_JUMP);
                }
            });

            return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == DIALOG_JUMP) {
            if (jumpEdit != null) {
                // Prefills the one-based current page and puts the caret after the last digit so
                // typing replaces nothing by accident.
                jumpEdit.setText(Integer.toString(getCurrentPage() + 1));
                if (jumpEdit.getText() instanceof Spannable) {
                    Selection.setSelection(jumpEdit.getText(),
                            jumpEdit.getText().toString().length());
                }
            }

            if (jumpCount != null) {
                jumpCount.setText(String.format(TOTAL_FORMAT, getPageCount()));
            }

            // The keyboard opens after 100 ms, giving the dialog time to appear and focus the
            // field.
            Utils.showKeyboardDelayed(jumpEdit, 100L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("absolutePath", filePath);
        // Saved one-based, matching the intent format that initDocument converts back with
        // toZeroBased.
        outState.putInt("sectOffset", toOneBased(getCurrentPage()));
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // readerView is null while the password prompt is pending, so there is nothing to lay out
        // then.
        if (readerView != null) {
            readerView.resetLayout();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the failure paths in onCreate, empties the reader cache.
        ReaderCache.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (navBar != null) {
            // Bars are hidden before the read record is saved so the viewer comes back with its
            // bars hidden.
            navBar.hideBars(true, settingContent.isFullScreen());
        }
        // save readRecord
        saveReadRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                unregisterReceiver(screenReceiver);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        // The shared outline holder and the native document are both released here; document is
        // nulled so later callbacks see it as closed.
        OutlineData.clear();
        if (document != null) {
            document.close();
            document = null;
        }

        if (readerView != null) {
            readerView.resetLayout();
        }
    }

    final void showPanel() {
        // The flag is set first so the key and tap handlers see the new state even if a view is
        // missing.
        panelShown = true;
        // The show animation runs only when the panel was hidden, so repeated calls do not restart
        // it.
        if (jumpPanel != null && jumpPanel.getVisibility() != View.VISIBLE) {
            jumpPanel.setVisibility(View.VISIBLE);
            jumpPanel.startAnimation(showAnim);
        }
        // Click listeners are attached only while the panel is shown; hidePanel detaches them so
        // taps on hidden controls do nothing.
        findViewById(R.id.txt_bookmark).setOnClickListener(clickListener);
        findViewById(R.id.txt_content).setOnClickListener(clickListener);
        findViewById(R.id.top_back).setOnClickListener(clickListener);
        if (percentView != null) {
            percentView.setOnClickListener(clickListener);
            percentView.setVisibility(View.VISIBLE);
        }
        if (forwardButton != null) {
            forwardButton.setOnClickListener(clickListener);
        }
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }

        if (revokeButton != null) {
            revokeButton.setOnClickListener(clickListener);
        }

        int page = getCurrentPage();
        updateControls(page);
        if (seekBar != null) {
            // The maximum is the page count minus one so progress equals the zero-based page; 20
            // pages give progress 0 to 19.
            seekBar.setMax(getPageCount() - 1);
            seekBar.setProgress(page);
            seekBar.requestFocus();
        }

        if (navBar != null) {
            navBar.showBars(settingContent.isFullScreen());
        }

        if (jumpPanel != null) {
            jumpPanel.requestFocus();
        }
    }

    final void hidePanel() {
        panelShown = false;
        // The panel is set to GONE before the hide animation starts; the animation still plays on
        // the view.
        if (jumpPanel != null && jumpPanel.getVisibility() == View.VISIBLE) {
            jumpPanel.setVisibility(View.GONE);
            jumpPanel.startAnimation(hideAnim);
        }
        findViewById(R.id.txt_bookmark).setOnClickListener(null);
        findViewById(R.id.txt_content).setOnClickListener(null);
        findViewById(R.id.top_back).setOnClickListener(null);
        if (percentView != null) {
            percentView.setOnClickListener(null);
            percentView.setVisibility(View.GONE);
        }
        if (forwardButton != null) {
            forwardButton.setOnClickListener(null);
        }
        if (backButton != null) {
            backButton.setOnClickListener(null);
        }

        if (navBar != null) {
            navBar.hideBars(true, settingContent.isFullScreen());
        }
    }

    final void updateNavButtons() {
        // Views are null until initViews runs, and the method can be called before that.
        if (pageState == null || forwardButton == null || backButton == null || revokeButton == null) {
            return;
        }
        boolean forward = pageState.canForward();
        forwardButton.setEnabled(forward);
        // The selected state is the inverse of enabled, so a disabled button also shows its
        // selected look.
        forwardButton.setSelected(!forward);

        boolean back = pageState.canBack();
        backButton.setEnabled(back);
        backButton.setSelected(!back);

        // Revoke follows back, since both buttons run the same code.
        revokeButton.setEnabled(back);
        revokeButton.setSelected(!back);
    }

    private void updateControls(int page) {
        updatePageText(page);
        // The bookmark icon reflects whether a bookmark exists for the one-based current page.
        if (isBookmarked()) {
            setBookmarkSelected();
        } else {
            clearBookmarkSelected();
        }
        updateNavButtons();
    }

    final void updatePageText(int page) {
        // With 12 pages, zero-based page 0 shows "1/12".
        if (document != null) {
            percentView.setText(String.format(PAGE_FORMAT, page + 1,
                    getPageCount()));
        }
    }

    /**
     * Function: Obtain doc title.
     *
     * @return title String
     */
    private String computeTitle() {
        // If ".pdf" occurs anywhere in the path, the last four characters are dropped, then
        // everything up to the last '/', so "/sdcard/books/guide.pdf" gives "guide"; the test is
        // case-sensitive, and a path without '/' is kept whole.
        int docNameIndex = filePath.lastIndexOf('/');
        int titleIndex = filePath.lastIndexOf(".pdf") != -1 ? filePath
                .length() - 4 : -1;
        String title = (titleIndex == -1) ? filePath : (filePath.substring(0,
                titleIndex));
        if (docNameIndex != -1) {
            title = title.substring(docNameIndex + 1);
        }
        return title;
    }

    final void loadOutline() {
        // The outline is read from the document only while the shared holder has no items, so it
        // is loaded once per opened document and then trimmed.
        if (OutlineData.get().items == null && document != null) {
            OutlineItem items[] = document.getOutline();
            if (items != null) {
                OutlineData.get().items = items;
                OutlineData.toTrim();
            }
        }
        // The position is refreshed on every call so the contents screen can mark the current
        // page.
        OutlineData.get().position = getCurrentPage();
    }


    // 接口实现

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.top_back) {
                finish();
            } else if (id == R.id.txt_bookmark) {
                // One button toggles: it deletes an existing bookmark, and only when nothing was
                // removed does it save a new one.
                if (!removeBookmarkIfPresent()) {
                    saveBookmark();
                }
            } else if (id == R.id.txt_content) {
                // The outline must be in the shared holder before the contents screen opens, and
                // the page is sent zero-based.
                loadOutline();
                Intent intent = new Intent(PdfViewActivity.this, PdfInfoActivity.class);
                intent.putExtra("absolutePath", filePath);
                intent.putExtra("sectOffset", getCurrentPage());
                startActivityForResult(intent, REQUEST_CODE_SECTION);
            } else if (id == R.id.button_forware) {
                int target = pageState.forward();
                if (target >= 0) {
                    readerView.setDisplayedViewIndex(target);
                }
                updateNavButtons();
            } else if (id == R.id.button_backwark) {
                // Back and revoke run the same code: leave a non-default link state first,
                // otherwise step back through the link history.
                if (linkState != LinkState.DEFAULT) {
                    linkState = LinkState.DEFAULT;
                    readerView.resetLayout();
                    updateNavButtons();
                } else {
                    int target = pageState.back();
                    if (target >= 0) {
                        readerView.setDisplayedViewIndex(target);
                    }
                    updateNavButtons();
                }
            } else if (id == R.id.button_revoke) {
                if (linkState != LinkState.DEFAULT) {
                    linkState = LinkState.DEFAULT;
                    readerView.resetLayout();
                    updateNavButtons();
                } else {
                    int target = pageState.back();
                    if (target >= 0) {
                        readerView.setDisplayedViewIndex(target);
                    }
                    updateNavButtons();
                }
            } else if (id == R.id.jump_panel) {
                // Both the panel and the page label open the jump dialog.
                showDialog(DIALOG_JUMP);
            } else if (id == R.id.tv_percent) {
                showDialog(DIALOG_JUMP);
            }
        }
    };

    // Enum state
    enum LinkState {
        DEFAULT,
        HIGHLIGHT,
        INHIBIT
    }


    // 页面监听
    private ReaderView.OnReaderListener readerListener = new ReaderView.OnReaderListener() {

        @Override
        public void gotoLink(int page, float x, float y) {
            // Only the target page is used; the link coordinates are ignored. The page left is kept
            // for the back button.
            pageState.push(getCurrentPage(), page);
            readerView.setDisplayedViewIndex(page);
        }

        @Override
        public void onClick(int dir) {
            // The tap direction is ignored; any tap toggles the panel.
            if (panelShown) {
                hidePanel();
            } else {
                showPanel();
            }
        }
    };
    private TextWatcher jumpWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is looked up among the activity's views, and nothing happens when it is
            // not found; empty text or exactly "0" disables it.
            Button okButton = (Button) findViewById(R.id.button_ok);
            if (okButton == null) {
                return;
            }
            if (s.length() == 0 || s.toString().equals("0")) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    };

    // 进度条等相关事件处理
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The drag's final progress is the zero-based page; controls are refreshed before the
            // reader moves, and the lock from onStartTrackingTouch is released last.
            updateControls(seekBar.getProgress());
            pageIndex = seekBar.getProgress();
            readerView.setDisplayedViewIndex(pageIndex);
            unlockSeekBar();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            lockSeekBar();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags update the label, so the setProgress call in showPanel does not
            // rewrite it.
            if (fromUser) {
                updatePageText(progress);
            }
        }

    };

    // navBar 监听
    private SystemBarHelper.Listener navListener = new SystemBarHelper.Listener() {

        @Override
        public void setBounds(int top, int bottom) {
            // The top bar is padded by the top inset reported by the system bar helper. While the
            // password dialog waits, initViews has not run and there is no top bar yet.
            View topBar = findViewById(R.id.topBar);
            if (topBar != null) {
                topBar.setPadding(0, top, 0, 0);
            }
        }
    };

    // 界面消息处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MSG_SHOW_PANEL and MSG_RESTORE_PANEL both just show the panel; MSG_REFRESH re-lays
            // out the reader.
            if (msg.what == MSG_REFRESH) {
                readerView.resetLayout();
            } else if (msg.what == MSG_SHOW_PANEL) {
                showPanel();
            } else if (msg.what == MSG_RESTORE_PANEL) {
                showPanel();
            }
        }

    };


    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }


    /**
     * 功能：将从 1 开始的页码转换为从 0 开始的页码
     */
    private int toZeroBased(int pageIndex) {
        return pageIndex - 1;
    }

    private int toOneBased(int pageIndex) {
        return pageIndex + 1;
    }

    final int getPageCount() {
        return pageCount;
    }

    final int getCurrentPage() {
        // Returns 0 while the reader view does not exist, for example during the password prompt.
        if (readerView == null)
            return 0;
        return readerView.getDisplayedIndex();
    }

    private float getProgressFraction() {
        // The one-based page over the count: zero-based page 4 of 20 gives 5/20 = 0.25, and the
        // last page gives 1.0.
        if (document == null) {
            return 0.0f;
        }

        int page = getCurrentPage() + 1;
        return page / (float) pageCount;
    }

    private void setBookmarkSelected() {
        ((ImageButton) findViewById(R.id.txt_bookmark)).setSelected(true);
    }

    private void clearBookmarkSelected() {
        ((ImageButton) findViewById(R.id.txt_bookmark)).setSelected(false);
    }

    private void saveReadRecord() {
        // 保存阅读记录
        if (getPageCount() <= 0) {
            return;
        }
        int page = toOneBased(getCurrentPage());
        try {
            // The old entry is deleted before the new one is saved, which keeps one history entry
            // per path.
            historyDb.deleteHistory(filePath);
            HistoryItem hi = new HistoryItem();
            hi.setFilePath(filePath);
            hi.setOffset(0L);
            hi.setChapterName(buildBookmarkTitle());
            // Percent of pages read, truncated: page 5 of 20 gives 25, and page 1 of 3 gives 33.
            hi.setProgress((int) (page * 100.0f / getPageCount()));
            hi.setReadTime(System.currentTimeMillis());
            hi.setChapterIndex(page);
            hi.setPageNumber(page);
            historyDb.saveHistoryRecord(hi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function: if the current doc has the bookmarks,delete the bookmarks
     *
     * @return boolean,true if removed
     */
    protected boolean removeBookmarkIfPresent() {
        // Returns false both when no bookmark exists and when the delete fails; in either case the
        // click handler then saves a bookmark.
        if (isBookmarked()) {
            if (deleteBookmark()) {
                ToastUtil.showWithGravity(R.string.textBrowser_label_deleteSuccess,
                        Gravity.CENTER, 0);
                clearBookmarkSelected();
                return true;
            }
        }

        return false;
    }

    /**
     * Function: check the current doc has bookmarks
     *
     * @return boolean,true if it has
     */
    private boolean isBookmarked() {
        int page = toOneBased(getCurrentPage());
        // Bookmarks are keyed by path, offset 0 and the one-based page.
        return hasBookMark(filePath, 0L, page);
    }

    /**
     * 功能：保存当前页书签
     */
    final void saveBookmark() {
        int page = toOneBased(getCurrentPage());
        // The one-based page is passed as both index arguments along with the progress fraction;
        // only a result of 1 lights the bookmark icon.
        int result = addBookmark(filePath, buildBookmarkTitle(), 0L, getProgressFraction(), page, page);
        if (result == 1) {
            setBookmarkSelected();
        }
    }

    private boolean deleteBookmark() {
        int page = toOneBased(getCurrentPage());
        return delectBookMark(filePath, page, buildBookmarkTitle(), 0L, page, 0);
    }

    private String buildBookmarkTitle() {
        String result = docTitle;
        // loadOutline runs first so the chapter title for the current page can be looked up;
        // without one the title falls back to TITLE_FORMAT, or to the plain file title when no
        // document or reader exists.
        loadOutline();
        String chapterTitle = OutlineData.getOutlineTitle(getCurrentPage());
        if (TextUtils.isEmpty(chapterTitle)) {
            if (document != null && readerView != null) {
                result = String.format(Locale.getDefault(), TITLE_FORMAT, docTitle, toOneBased(getCurrentPage()), pageCount);
            } else {
                result = docTitle;
            }
        } else {
            result = chapterTitle;
        }
        return result;
    }

    public int getSavedPage(String path) {
        // Returns the one-based page from the history record, or 0 when there is none or the
        // lookup throws.
        int pageIndex = 0;
        try {
            HistoryItem historyRecordItem = historyDb.findHistoryByPath(path);
            if (historyRecordItem != null) {
                pageIndex = historyRecordItem.getReadPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageIndex;
    }

    public boolean isSaveStateEnabled() {
        // Mode 0 is Context.MODE_PRIVATE; the flag defaults to false when it was never written.
        SharedPreferences settings = getSharedPreferences("SYSTEM_SETTING", 0);
        return settings.getBoolean(saveStateKey, false);
    }

    public void setSaveStateEnabled(boolean enable) {
        SharedPreferences settings = getSharedPreferences("SYSTEM_SETTING", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(saveStateKey, enable);
        // commit writes synchronously, so the cleared flag is stored before initDocument goes on.
        editor.commit();
    }

    public void lockSeekBar() {
        // Each lock disables the bar and counts up; only the matching unlock that brings the count
        // to zero enables it again.
        RichTextBuilder.setSeekBarEnabled(seekBar, false);
        lockCount.incrementAndGet();
    }

    public void unlockSeekBar() {
        if (lockCount.decrementAndGet() == 0) {
            RichTextBuilder.setSeekBarEnabled(seekBar, true);
        }
    }


    private void registerScreenOffReceiver() {
        // The flag keeps the receiver from being registered twice.
        if (!receiverRegistered) {
            receiverRegistered = true;

            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenReceiver, filter);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // When the screen turns off, the keep-screen-on flag is dropped, and the
                // attributes are written only when the flag was set.
                if ((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) {
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                }
            }
        }
    };

    public static void openPdf(Context context, String path, int sectOffset) {
        // A null context or an empty path does nothing.
        if (context != null && !TextUtils.isEmpty(path)) {
            try {
                // A failure resetting the shelf flag is logged and does not stop the file opening.
                BookShelfItemHelper.resetItemFlag(path);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Intent intent = new Intent(context, com.tormelin.bookread.pdf.view.PdfViewActivity.class);
            // sectOffset is one-based; initDocument converts it.
            intent.putExtra("from", "filebrowser");
            intent.putExtra("absolutePath", path);
            intent.putExtra("sectOffset", sectOffset);
            context.startActivity(intent);
            BookShelfItemHelper.updateLastRead(path);
        }
    }

    /**
     * Opens the PDF at the one-based page sectOffset once the PDF plug-in is there (see
     * openPdfWithPlugin).
     */
    public static void start(Activity activity, String path, int sectOffset) {
        openPdfWithPlugin(activity, path, sectOffset);
    }

    public static void openPdfWithPlugin(final Context context,
                                         final String filePath, final int sectOffset) {
        // Dialogs are allowed only with a non-null context that is not a
        // DownloadAppDialogActivity.
        final boolean canShowPluginDialog = canShowPluginDialog(context);

        int currentPluginState = PluginManager.getInstallState(
                1, NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF);
        final boolean isLink = DownloadManager.isNetworkConnected();
        if (currentPluginState == 2) {
            // 插件已安装
            openPdf(context, filePath, sectOffset);
        } else if (currentPluginState == 0) {
            if (canShowPluginDialog) {
                if (isLink) {
                    // download
                    Dialog downloadDialog = createDownloadDialog(context,
                            filePath, sectOffset);
                    if (downloadDialog != null) {
                        downloadDialog.show();
                        // Returning keeps an OpenFileActivity caller alive under the dialog; every
                        // other path falls through to the finish at the end.
                        if (context != null && context instanceof OpenFileActivity) {
                            return;
                        }
                    }
                } else {
                    ToastUtil.show(R.string.plugin_network_fail);
                }
            } else {
                // The size string fills the hint message.
                ToastUtil.show(R.string.hint_pdf_plugin, "4.19M");
            }
        } else if (currentPluginState == 1) {
            // State 1 leads to the install prompt, or to a toast when dialogs are not allowed.
            if (canShowPluginDialog) {
                Dialog installDialog = createInstallDialog(context, filePath,
                        sectOffset);
                if (installDialog != null) {
                    installDialog.show();
                    if (context != null && context instanceof OpenFileActivity) {
                        return;
                    }
                }
            } else {
                ToastUtil.show(R.string.hint_pdf_plugin_none);
            }
        } else if (currentPluginState == 3) {
            // 插件需要升级
            if (isLink) {
                // Online, confirming the upgrade opens the plug-in page with the file, the offset
                // and an upgrade flag, so the book can open after the upgrade.
                Dialog upgradeDialog = createConfirmDialog(context, R.string.hite_upgrade, R.string.hint_pdf_plugin_upgrade, filePath, sectOffset, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, PlugInDetailActivity.class);
                        intent.putExtra(PlugInDetailActivity.EXTRA_FILE_PATH, filePath);
                        intent.putExtra(PlugInDetailActivity.EXTRA_OFFSET, sectOffset);
                        intent.putExtra(PlugInDetailActivity.EXTRA_TYPE, 1);
                        intent.putExtra("upgrade", true);
                        context.startActivity(intent);
                    }
                });
                if (upgradeDialog != null) {
                    upgradeDialog.show();
                    if (context instanceof OpenFileActivity) {
                        return;
                    }
                }
            } else {
                // Offline, the file opens with the plug-in already installed.
                openPdf(context, filePath, sectOffset);
            }
        } else
            Log.e("PdfViewActivity", "** E.R.R.O.R **");
        // An OpenFileActivity caller is finished after any path that did not return early above.
        if (context != null && context instanceof OpenFileActivity) {
            ((OpenFileActivity) context).finish();
        }
    }

    public static boolean canShowPluginDialog(Context context) {
        return context != null && !(context instanceof DownloadAppDialogActivity);
    }

    public static Dialog createDownloadDialog(final Context context,
                                              final String filePath, final int sectOffset) {
        // "4.19M" is only the default size for the message; createConfirmDialog replaces it when
        // plug-in data is available.
        return createConfirmDialog(context, R.string.hite_humoral, R.string.hint_pdf_plugin,
                filePath, sectOffset, "4.19M", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, PlugInDetailActivity.class);
                        // the book opens once the plug-in is installed
                        intent.putExtra(PlugInDetailActivity.EXTRA_FILE_PATH, filePath);
                        intent.putExtra(PlugInDetailActivity.EXTRA_OFFSET, sectOffset);
                        intent.putExtra(PlugInDetailActivity.EXTRA_TYPE, 1);
                        context.startActivity(intent);
                    }
                });

    }

    public static Dialog createConfirmDialog(final Context context, int title, int message,
                                             final String filePath, final int sectOffset, String size,
                                             final DialogInterface.OnClickListener onClickListener) {
        MessageConfirmDialog dialog = null;

        // Returns null for a non-activity context, and callers check for null before showing.
        if (context != null && context instanceof Activity) {
            // When data for type 1 exists, the size of its first list entry replaces the given
            // size in the message.
            if (NdDataHelper.hasSingleData(1)) {
                NdPlugInData pdfData = NdDataHelper
                        .getPlugInDataOnly(1);
                if (pdfData != null) {
                    size = pdfData
                            .getDataList().get(0).getSize();
                }
            }
            dialog = new MessageConfirmDialog(context,
                    context.getString(title), context.getString(message, size),
                    context.getString(R.string.cancel), context
                    .getString(R.string.common_btn_confirm));
            dialog.setConfirmListener(new MessageConfirmDialog.OnConfirmDialogClickListener() {

                @Override
                public void onConfirmDialogClick(MessageConfirmDialog confirmDialog, boolean isOk) {
                    // Only the OK choice runs the listener, which receives a null dialog and 0.
                    if (isOk) {
                        onClickListener.onClick(null, 0);
                    }
                }
            });
        }
        return dialog;
    }

    public static Dialog createInstallDialog(final Context context,
                                             final String filePath, final int sectOffset) {
        // Confirming opens the plug-in page with the file and the offset, so the book can open
        // once the plug-in is installed.
        return createInstallPromptDialog(context, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, PlugInDetailActivity.class);
                intent.putExtra(PlugInDetailActivity.EXTRA_FILE_PATH, filePath);
                intent.putExtra(PlugInDetailActivity.EXTRA_OFFSET, sectOffset);
                intent.putExtra(PlugInDetailActivity.EXTRA_TYPE, 1);
                context.startActivity(intent);
            }
        });
    }

    public static Dialog createInstallPromptDialog(final Context context,
                                                   final DialogInterface.OnClickListener onClickListener) {
        BuyDialog.AlertDialogBuilder dialogBuilder;
        // Like createConfirmDialog, this gives null for a context that is not an activity.
        if (context != null && context instanceof Activity) {
            dialogBuilder = new BuyDialog.AlertDialogBuilder(context);
            return dialogBuilder.setTitle(R.string.hite_humoral)
                    .setMessage(R.string.hint_install_pdf)
                    .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The caller's listener receives a null dialog and 0, as in
                            // createConfirmDialog.
                            onClickListener.onClick(null, 0);
                        }

                    }).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The plug-in's own page, where it can be installed later.
                            final Intent intent = new Intent(context, PlugInDetailActivity.class);
                            intent.putExtra(PlugInDetailActivity.EXTRA_TYPE, 1);
                            intent.putExtra(PlugInDetailActivity.EXTRA_INSTALL_AT_ONCE, false);
                            // The Handler is bound to the calling thread's looper, so the start is
                            // posted and runs after the click handling returns; no file path or
                            // offset is passed.
                            Handler h = new Handler();
                            h.post(new Runnable() {

                                @Override
                                public void run() {
                                    context.startActivity(intent);
                                }
                            });
                        }

                    }).create();
        } else {
            return null;
        }
    }
}
