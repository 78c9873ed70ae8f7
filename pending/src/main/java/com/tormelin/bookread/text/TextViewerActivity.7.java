package com.tormelin.bookread.text;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.changdulib.reader.AsyncLoader;
import com.tormelin.changdulib.reader.TextFileEntry;
import com.tormelin.common.AutoScroller;
import com.tormelin.common.widget.dialog.CustomDialog;
import com.tormelin.common.widget.dialog.LoadingDialog;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.util.Utils;
import com.tormelin.util.window.WindowHost;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class TextViewerActivity extends ViewerActivity implements WindowHost.ProgressListener {
    public static final int DEFAULT_SCHEME_INDEX = 1;
    public static final String READ_USER_DO_URL_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    public static final int ACTION_CODE_CONTENTS = 1237;
    public static final int ACTION_CODE_SETTING = 1240;
    public static final int DIALOG_AUDIO_BUSY = 111;

    StatePanelView statePanel;
    StateBannerView stateBanner;
    HorizontalScrollView horizontalScroll;
    int pendingPage;

    AsyncLoader pageLoader = null;
    AsyncLoader chapterLoader = null;

    TextDraw textDraw = null;
    /**
     * volatile, so reads on the UI thread see changes made on other threads.
     */
    volatile boolean chapterChanging = false;

    View menuView = null;
    EditText searchInput = null;
    File jumpTarget = null;

    private boolean bitmapInitBusy = true;

    private View headJumpBar = null;
    private View endJumpBar = null;

    private String nextArticleName = null;

    boolean hasSelection = false;
    String cachedPath = null;
    TextFileEntry bookSession = null;
    boolean jumpInProgress = false;
    String cachedUrl = null;

    public Handler uiHandler = new TextViewerHandler(this);

    private AutoScroller.Callback orientationListener = new AutoScrollListener(this);

    boolean firstMenuOpen = true;

    private View.OnClickListener itemClickListener = new ItemClickListener(this);

    private View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    AdapterView.OnItemClickListener listItemClickListener = new ListItemClickListener(this);

    private View.OnClickListener bookshelfClickListener = new FontSizeClickListener(this);

    /**
     * A mutable boolean that can be shared by reference and changed after capture.
     */
    class BooleanFlag {
        public boolean value;

        BooleanFlag(boolean value) {
            this.value = value;
        }
    }

    public class TextFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // Accepts a file only when its name ends with one of the endings in fileEndingText.
            if (TextViewerActivity.this.hasFileEnding(file.getName(), com.tormelin.R.array.fileEndingText)) {
                return true;
            }
            return false;
        }
    }

    private void jumpToPercent(float percent) {
        if (textDraw == null) {
            return;
        }
        if (textDraw.isBitmapInitializing()) {
            // bitmapInitBusy is cleared while one call is waiting, so a second call arriving
            // during the wait returns at once instead of sleeping too.
            if (!bitmapInitBusy) {
                return;
            }
            int tries = 0;
            bitmapInitBusy = false;
            // wait for the page bitmap before jumping
            for (; tries <= 16 && textDraw.isBitmapInitializing(); tries++) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                    Logger.error(ex);
                }
            }
            bitmapInitBusy = true;
            // The wait above runs at most 17 rounds of 100 ms. If it took more than 12 rounds
            // (over 1.2 s), the jump is dropped, even when the bitmap finished in rounds 13 to 16.
            if (tries > 12) {
                Logger.debug("Page bitmap init too long ...");
                return;
            }
        }
        long offset = 0L;
        try {
            // The chapter loader's length wins over the page loader's. If reading either length
            // throws, offset stays 0 and the jump goes to the start.
            offset = (long) ((chapterLoader != null ? chapterLoader.getLength() : pageLoader.getLength()) * percent);
            // A jump to exactly 100% is moved back 40 so it lands just before the end, e.g. length
            // 10000 gives 9960. Lengths of 40 or less are left unchanged.
            if (percent == 1.0F && offset > 40L) {
                offset -= 40L;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        textDraw.setOffset(offset, 0, false, true);
        Logger.debug("jump to" + offset + "," + percent);
        refreshProgress();
    }

    final void closeBookSession() {
        // All reset work runs only while a session is open. Otherwise the call does nothing.
        if (bookSession != null) {
            bookSession.close();
            bookSession = null;
            cachedPath = null;
            cachedUrl = null;
            hasSelection = false;
            if (textDraw != null) {
                // The keyword and selection belong to the closed session, so they are cleared and
                // the text is redrawn.
                textDraw.clearKeyword();
                textDraw.clearSelection();
                textDraw.invalidate();
            }
        }
    }

    final void hideSearchInput() {
        // Only a focusable input is hidden. Otherwise nothing changes.
        if (searchInput != null && searchInput.isFocusable()) {
            Utils.hideSoftInput(searchInput);
            // Focus is handed to view_focus before clearFocus. Otherwise Android would give it to
            // the first focusable view instead.
            View focusView = findViewById(com.tormelin.R.id.view_focus);
            if (focusView != null) {
                focusView.requestFocus();
                focusView.requestFocusFromTouch();
            }
            searchInput.clearFocus();
            if (textDraw != null) {
                textDraw.setKeyWorkRequest(false);
            }
        }
    }

    private void showJumpPanel(int type) {
        try {
            if (menuView.getVisibility() == View.VISIBLE) {
                hideMenu();
            }
            if (isPanelVisible()) {
                return;
            }
            // Only one jump panel is built at a time.
            if (jumpInProgress) {
                return;
            }

            // While a chapter change is pending, a request for the end bar just turns off auto
            // scroll and turns the page.
            if (chapterChanging && type == 1) {
                setAutoScroll(false);
                this.gotoNextPage(true, false, 0, true, false);
                return;
            }
            // Set before the panel is built. Further calls are ignored until resetJumpState clears
            // it.
            jumpInProgress = true;
            // Archive reading steps through filePathList instead of chapters or neighbouring
            // files.
            if (isFileType(".zip") || isFileType(".rar")) {
                if (type == 1) {
                    statePanel.setPercent(1);
                    if (filePosition + 1 < filePathList.size()) {
                        String str = (String) filePathList.get(filePosition + 1);
                        // Entries may use either separator. If neither is present, lastIndexOf
                        // gives -1 and the whole entry is kept.
                        if (str.contains("\\"))
                            nextArticleName = str.substring(str.lastIndexOf("\\") + 1);
                        else
                            nextArticleName = str.substring(str.lastIndexOf("/") + 1);
                    } else
                        nextArticleName = null;
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_end))
                            .setText(getResources().getString(com.tormelin.R.string.back_to_lib));
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
                            .setText(getResources().getString(com.tormelin.R.string.next_article));
                    if (nextArticleName != null)
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(nextArticleName);
                    else
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                .setText(com.tormelin.R.string.common_label_none);
                    resetJumpState();
                } else {
                    // The first archive entry has no previous article.
                    if (filePosition < 1) {
                        nextArticleName = null;
                    } else {
                        String str = (String) filePathList.get(filePosition - 1);
                        if (str.contains("\\"))
                            nextArticleName = str.substring(str.lastIndexOf("\\") + 1);
                        else
                            nextArticleName = str.substring(str.lastIndexOf("/") + 1);
                    }
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_head))
                            .setText(getResources().getString(com.tormelin.R.string.back_to_lib));
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_head))
                            .setText(getResources().getString(com.tormelin.R.string.pre_article));
                    if (nextArticleName != null)
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(nextArticleName);
                    else
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                                .setText(com.tormelin.R.string.common_label_none);
                    showHeadJumpBar();
                    showHeadEffect(5);
                }
            } else if (type == 1) { // label nextArticle
                if (isOnlineReading()) {
                    if (roDownloader != null) {
                        // For online books, the progress shows 100% only on the last known
                        // chapter. Local files always show 100% at the end bar.
                        if (chapterIndex >= roDownloader.getChapterCount() - 1) {
                            if (statePanel != null) {
                                statePanel.setPercent(1);
                            }
                            if (stateBanner != null) {
                                stateBanner.setPercent(1);
                            }
                        }
                    }
                } else {
                    if (statePanel != null) {
                        statePanel.setPercent(1);
                    }
                    if (stateBanner != null) {
                        stateBanner.setPercent(1);
                    }
                }

                Logger.debug("show Jump_end");

                if (isFileType(".txt")) {
                    findViewById(com.tormelin.R.id.di_end2).setVisibility(View.VISIBLE);
                } else if (isFileType(".ndb")) {
                    // The extra end row is hidden only for .ndb files.
                    findViewById(com.tormelin.R.id.di_end2).setVisibility(View.GONE);
                } else {
                    findViewById(com.tormelin.R.id.di_end2).setVisibility(View.VISIBLE);
                }

                // Opened from the RAR browser, the end bar shows no target name.
                if (from != null && from.equals("RARBrowser")) {
                    findViewById(com.tormelin.R.id.jumpgoal_end).setVisibility(View.GONE);
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setTextSize(20);
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setText(getResources().getString(com.tormelin.R.string.next_article));
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_end)).setText(getResources().getString(com.tormelin.R.string.common_button_return));
                } else if (isOnlineReading()
                        && getIntent().getExtras().getString("key_primeval_url") != null
                        && (getIntent().getExtras().getString("key_primeval_url")
                                .contains("ndaction:readonline") || getIntent().getExtras()
                                .getString("key_primeval_url").contains("ndaction:listenonline"))) { //readonline or listenonline
                    // A cached name for the neighbouring chapter is used before any network
                    // lookup.
                    String cachedContent = getCachedContent(this.bookId, chapterIndex + 1);
                    if (cachedContent != null && !cachedContent.equals("")) {
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(cachedContent);
                    } else {
                        if (this.isNetworkAvailable()) {
                            // chapter names are loaded in pages of 20
                            int page = (chapterIndex + 1) / 20 + 1;

                            if (roDownloader != null) {
                                if (roDownloader.getPageIndex() != page) {
                                    loadChapterPage(-2, false, true, false, shouldPreloadChapters(), false, null, null);
                                }
                            } else {
                                loadChapterPage(-2, false, true, false, shouldPreloadChapters(), false, null, null);
                            }
                            if (chapterIndex + 1 > roDownloader.getChapterCount() - 1) {
                                ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                        .setText(com.tormelin.R.string.common_label_none);
                            } else {
                                if (chapterNames != null && !chapterNames.isEmpty()) {
                                    // This is the position inside the loaded page, e.g. next index
                                    // 40 gives slot 0. A slot past the loaded names shows the none
                                    // label.
                                    int offset = (chapterIndex + 1) % 20;

                                    if (offset <= chapterNames.size() - 1) {
                                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                                .setText(chapterNames.get(offset));
                                    } else {
                                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                                .setText(com.tormelin.R.string.common_label_none);
                                    }
                                } else {
                                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText("");
                                }
                            }
                        } else {
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText("");
                        }
                    }
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setTextSize(20);
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setText(getResources().getString(com.tormelin.R.string.next_article));
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_end)).setText(getResources().getString(com.tormelin.R.string.common_button_return));
                } else {
                    findViewById(com.tormelin.R.id.jumplabel_end).setVisibility(View.VISIBLE);
                    jumpTarget = nextFile;
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_end))
                            .setText(getResources().getString(com.tormelin.R.string.common_button_return));
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
                            .setText(getResources().getString(com.tormelin.R.string.next_article));

                    // A name passed in the intent overrides the one taken from the next file.
                    if (getIntent().getStringExtra("nextName") != null) {
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(getIntent()
                                .getStringExtra("nextName"));
                    } else if (nextFile != null) {
                        if (isFileType(".chm")) {
                            String string = chmIndexes.getSection(chmNextIndex).getTitle();
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(string);
                        } else if (isFileType(".epub")) {
                            int n = epubBook.getNextChapterIndex(chapterIndex);
                            String str = epubBook.getChapter(n).getTitle();
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(str);
                        } else {
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(nextFile.getName());
                        }
                    } else
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                .setText(com.tormelin.R.string.common_label_none);
                }

                resetJumpState();
            } else {
                // label preArticle
                Logger.debug("show Jump_pre");
                jumpTarget = prevFile;
                ((TextView) findViewById(com.tormelin.R.id.jumpother_head))
                        .setText(getResources().getString(com.tormelin.R.string.common_button_return));
                ((TextView) findViewById(com.tormelin.R.id.jumplabel_head))
                        .setText(getResources().getString(com.tormelin.R.string.pre_article));
                ((TextView) findViewById(com.tormelin.R.id.jumplabel_head)).setTextSize(20);
                // A name passed in the intent overrides the one taken from the previous file.
                if (getIntent().getStringExtra("preName") != null) {
                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(getIntent()
                            .getStringExtra("preName"));
                } else if (prevFile != null) {
                    if (isFileType(".chm")) {
                        String string = chmIndexes.getSection(chmPrevIndex).getTitle();
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(string);
                    } else if (isFileType(".epub")) {
                        int n = epubBook.getPrevChapterIndex(chapterIndex);
                        String str = epubBook.getChapter(n).getTitle();
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(str);
                    } else {
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                                .setText(prevFile.getName());
                    }
                } else
                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                            .setText(com.tormelin.R.string.common_label_none);
                //readonline or listenonline
                if (isOnlineReading()
                        && getIntent().getExtras().getString("key_primeval_url") != null
                        && (getIntent().getExtras().getString("key_primeval_url")
                                .contains("ndaction:readonline") || getIntent().getExtras()
                                .getString("key_primeval_url").contains("ndaction:listenonline"))) {

                    String cachedContent = getCachedContent(this.bookId, chapterIndex - 1);

                    if (cachedContent != null && !cachedContent.equals("")) {
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(cachedContent);
                    } else {
                        if (this.isNetworkAvailable()) {
                            // On the first chapter there is no previous one, so the head bar shows
                            // the none label.
                            if (chapterIndex - 1 < 0) {
                                ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                                        .setText(com.tormelin.R.string.common_label_none);
                            } else {
                                // Same paging as the next-chapter case: previous index 20 is page
                                // 2, slot 0.
                                int page = (chapterIndex - 1) / 20 + 1;
                                if (roDownloader != null) {
                                    if (roDownloader.getPageIndex() != page) {
                                        loadChapterPage(-1, false, true, false, shouldPreloadChapters(), false, null, null);
                                    }
                                } else {
                                    loadChapterPage(-1, false, true, false, shouldPreloadChapters(), false, null, null);
                                }
                                if (chapterNames != null && !chapterNames.isEmpty()) {
                                    int offset = (chapterIndex - 1) % 20;
                                    if (offset <= chapterNames.size() - 1) {
                                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(chapterNames.get(offset));
                                    } else {
                                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                                                .setText(com.tormelin.R.string.common_label_none);
                                    }
                                } else {
                                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText("");
                                }
                            }
                        } else {
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText("");
                        }
                    }
                }
                if (from != null && from.equals("RARBrowser")) {
                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setVisibility(View.GONE);
                }
                showHeadJumpBar();
                showHeadEffect(5);
            }
        } catch (Exception ex) {
            // Any failure while building the panel is only logged. The bars are left as far as
            // they got.
            Logger.error(ex);
        }
    }

    private void showHeadEffect(int type) {
        if (type == 5) {
            // Only type 5 has an effect here.
            textDraw.setHEshow(true);
        }
    }

    private void showHeadJumpBar() {
        if (headJumpBar.getVisibility() != View.VISIBLE) {
            headJumpBar.setVisibility(View.VISIBLE);
            findViewById(com.tormelin.R.id.jumpother_head).setEnabled(true);
            findViewById(com.tormelin.R.id.jumpi_head).setEnabled(true);

            Animation headJumpAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.show_jump_top_anim);
            TranslateAnimation jumpTopAnim;
            // The state panel and text slide down by 70 dp to make room for the head bar, e.g. 140
            // px at density 2. fillAfter keeps them there after the animation ends.
            jumpTopAnim = new TranslateAnimation(0f, 0f, 0f, settingContent.getDensity() * 70f);
            jumpTopAnim.setDuration(300);
            jumpTopAnim.setFillAfter(true);
            // One animation instance drives both views so they move together.
            statePanel.startAnimation(jumpTopAnim);
            textDraw.startAnimation(jumpTopAnim);
            headJumpBar.startAnimation(headJumpAnim);
        }
    }

    final void hideHeadJumpBar() {
        // A null or already hidden bar makes this a no-op.
        if (headJumpBar != null && headJumpBar.getVisibility() == View.VISIBLE) {
            Animation headJumpAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_jump_top_anim);
            // This reverses the 70 dp slide from showHeadJumpBar.
            TranslateAnimation jumpTopAnim = new TranslateAnimation(0f, 0f, settingContent.getDensity() * 70f, 0f);
            jumpTopAnim.setDuration(300);
            jumpTopAnim.setFillAfter(true);
            // The bar is hidden and its buttons disabled before the exit animation runs, so taps
            // during the animation are ignored.
            headJumpBar.setVisibility(View.GONE);
            findViewById(com.tormelin.R.id.jumpother_head).setEnabled(false);
            findViewById(com.tormelin.R.id.jumpi_head).setEnabled(false);
            headJumpBar.startAnimation(headJumpAnim);
            textDraw.startAnimation(jumpTopAnim);
            statePanel.startAnimation(jumpTopAnim);

            // The listener is attached to the shared slide animation, so it fires when the text
            // and state panel finish moving back.
            jumpTopAnim.setAnimationListener(new HeadJumpHideListener(this));
        }
    }

    private void resetJumpState() {
        // Clearing this lets the next showJumpPanel call through.
        jumpInProgress = false;
        showEndRecommend(-1);
    }

    final void hideEndJumpBar() {
        if (endJumpBar.getVisibility() == View.VISIBLE) {
            Animation bottomJumpAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_jump_bottom_anim);
            Animation jumpContentAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_jump_bottom_text_anim);
            // fillAfter keeps the text and state panel at the animation's end position.
            jumpContentAnim.setFillAfter(true);
            endJumpBar.setVisibility(View.GONE);
            findViewById(com.tormelin.R.id.jumpother_end).setEnabled(false);
            findViewById(com.tormelin.R.id.jumpi_end).setEnabled(false);
            endJumpBar.startAnimation(bottomJumpAnim);
            textDraw.startAnimation(jumpContentAnim);
            statePanel.startAnimation(jumpContentAnim);
            // The listener runs when the content animation ends, not when the bar's own animation
            // ends.
            jumpContentAnim.setAnimationListener(new EndJumpHideListener(this));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 456: {
                // The stored orientation is shifted by one to pick the option row: -1 maps to 0, 0
                // to 1, 1 to 2, and 2 wraps to 0.
                int defaultID = (settingContent.getScreenOrientation() + 1) % 3;
                dialog = new CustomDialog.Builder(this)
                        .setTitle(com.tormelin.R.string.screen_orientation)
                        .setSingleChoiceItems(com.tormelin.R.array.orientation_option, defaultID,
                                new OrientationChoiceListener(this))
                        .setNegativeButton(com.tormelin.R.string.cancel, new OrientationCancelListener(this))
                        .create();
                break;
            }
            case 457:
            case 458: {
                CustomDialog.Builder alertBuilder = new CustomDialog.Builder(this);
                alertBuilder.setTitle(com.tormelin.R.string.title_listen_dialog);
                ScrollView svInfo = new ScrollView(this);
                TextView statementText = new TextView(this);
                statementText.setTextColor(getResources().getColor(com.tormelin.R.color.common_black));
                statementText.setTextSize(20);
                statementText.setPadding(10, 10, 10, 10);
                statementText.setText(getString(com.tormelin.R.string.hint_other_audio_palying));
                statementText.setScrollContainer(true);
                svInfo.addView(statementText);
                alertBuilder.setView(svInfo);
                // Ids 457 and 458 build the same dialog. The id is passed on so the confirm
                // listener can tell them apart.
                alertBuilder.setPositiveButton(com.tormelin.R.string.common_btn_confirm, new AudioConfirmListener(this, id));
                alertBuilder.setNegativeButton(com.tormelin.R.string.cancel, new AudioCancelListener(this));

                dialog = alertBuilder.create();
                break;
            }
            case 460: {
                ConfirmDialog exitDialog = new ConfirmDialog(this, com.tormelin.R.string.hite_humoral,
                        com.tormelin.R.string.hint_exit_textviewer, com.tormelin.R.string.cancel,
                        com.tormelin.R.string.common_btn_confirm);
                dialog = exitDialog;
                exitDialog.setOnConfirmListener(new ExitConfirmListener(this, exitDialog));
                break;
            }
            case 462: {
                ConfirmDialog bookshelfDialog = new ConfirmDialog(this, 0,
                        com.tormelin.R.string.hint_exit_bookshelf_tip,
                        com.tormelin.R.string.cancel, com.tormelin.R.string.join_the_bookshelf);
                // This dialog is shown here and null is returned, so the activity does not keep
                // it. A new one is built on every request.
                bookshelfDialog.show();
                bookshelfDialog.setOnConfirmListener(new ExitBookshelfListener(this));
                dialog = null;
                break;
            }
            // Any unlisted id gets an indeterminate loading dialog that the back key cannot
            // dismiss.
            default: {
                LoadingDialog dlg = new LoadingDialog(this);
                dialog = dlg;
                dlg.setMessage((CharSequence) getResources().getString(com.tormelin.R.string.common_message_isLoading));
                dlg.setIndeterminate(true);
                dlg.setCancelable(false);
                break;
            }
        }
        return dialog;
    }

    /**
     * Finds the shelf path of a book by its id, or else by a part of its file path.
     */
    protected String findBookPath(String bookId, String filePath) {
        ArrayList<BookShelfItemHelper.BookShelfItem> books = DbManager.getBookCacheDb().getAllItems();
        String path = null;

        // A null item list from the cache database returns null, as does no match.
        if (books == null) {
            return path;
        }

        int count = books.size();

        for (int i = 0; i < count; i++) {
            BookShelfItemHelper.BookShelfItem book = books.get(i);

            String absolutePath = null;

            // Within each shelf item the id match is tested before the path match. An earlier item
            // whose path contains filePath therefore beats a later item with the same id.
            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(book.bookId) && bookId.equalsIgnoreCase(book.bookId)) {
                return book.absolutePath;
            }

            if (!TextUtils.isEmpty(absolutePath)) {
                return absolutePath;
            }

            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(book.absolutePath)) {
                // Colons are swapped for the full-width colon before the substring test. filePath
                // is reassigned, so the swap happens once and repeating it changes nothing.
                filePath = filePath.replace(":", "\uff1a");

                if (book.absolutePath.contains(filePath)) {
                    return book.absolutePath;
                }
            }
        }
        return path;
    }

    private void removeBook(String path) {
        int readType = -1;

        BookShelfItemHelper.removeItem(path, true);
        BookShelfPaths.removePath(path);

        DbManager.getChapterCacheDb().deleteByPath(path);

        // .ndl entries skip the per-path cleanup and are cleaned by book id below instead. The
        // extension test ignores case.
        if (!path.toLowerCase().endsWith(".ndl")) {
            try {
                DbManager.getOfflineDb().deleteByPath(path);
                DbManager.getReadRecordDb().deleteRecord(path);
                DbManager.getBookmarkDb().deleteBookmarks(path);
                DbManager.getReadRecordDb().deleteHistory(path);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }

        if (path.toLowerCase().endsWith(".ndl")) {
            CdlFile cdlFile = CdlUtil.readCdlFile(path);
            if (cdlFile != null) {
                String bookId = cdlFile.getBookId();
                String readUrl = cdlFile.getReadUrl();
                // readType selects which read records go: 0 for online read or listen, 1 for
                // comic, 2 for restype=8 or listenbook. Any other url keeps -1.
                if (readUrl.contains("ndaction:readonline")
                        || readUrl.contains("ndaction:listenonline")) {
                    readType = 0;
                } else if (readUrl.contains("ndaction:readcomic")) {
                    readType = 1;
                } else if (readUrl.contains("restype=8")
                        || readUrl.contains("ndaction:listenbook")) {
                    readType = 2;
                }
                // Each cleanup group has its own try, so a failing database call does not stop the
                // later ones.
                try {
                    DbManager.getReadRecordDb().deleteByType(readType, bookId);
                    DbManager.getReadRecordDb().clearRecord(null, cdlFile.getBookId(),
                            cdlFile.getReadUrl(), 0, null);
                } catch (Exception ex) {
                    Logger.error(ex);
                }

                try {
                    DbManager.getOfflineDb().deleteItem(null, cdlFile.getBookId());
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        }

        File mfile = new File(path);
        // Only a regular file is deleted. It is released from the shelf paths first.
        if (mfile.isFile()) {
            BookShelfPaths.releaseFile(this, mfile);
            mfile.delete();
        }
    }

    // Opens the book from the start.
    private void resetToStart() {
        openByFileType(0);
    }

}
