package com.tormelin.bookread.text;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.tormelin.AppConfig3;
import com.tormelin.R;
import com.tormelin.bookread.ndb.dialog.NdbErrorDialog;
import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.bookread.text.textpanel.ChapterTitlePainter;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.LogUtil.Logger;
import com.tormelin.changdulib.parser.TextFileEntry;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphMarkConstants;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.payment.PurchaseCache;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.util.Utils;
import com.tormelin.webbook.WebBookChapterActivity;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.chapterdownload.BatchPurchase;
import com.tormelin.zone.chapterdownload.ChapterAdvancer;
import com.tormelin.zone.chapterdownload.PagedChapterDownloader;
import com.tormelin.zone.ndaction.UrlAction;
import com.tormelin.zone.novelzone.ChapterSource;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class TextViewerActivity extends ViewerActivity implements com.tormelin.util.window.WindowHost.ProgressListener {

    public static final int LEVEL_SEVEN = 7;
    public static final int LEVEL_NINE = 9;

    public static final long DELAY_MS = 3000L;
    public static final int ACTION_CODE_CONTENTS = 1237;
    public static final int CODE_MINUS_5 = -5;


    public static final int ACTION_CODE_JUMP = 1238;
    public static final int ACTION_CODE_SETTING = 1240;


    com.tormelin.changdulib.parser.AsyncLoader bookFile = null;

    com.tormelin.changdulib.parser.AsyncLoader chapterLoader = null;

    StatePanelView statePanel;

    com.tormelin.common.AutoScrollPanel autoScroller;


    TextDraw textDraw = null;

    long lastPosition = 0;


    volatile boolean chapterChanging = false;

    View bottomPanel = null;

    class BooleanHolder {
        public boolean value;

        BooleanHolder(boolean v) {
            value = v;
        }
    }

    private Button searchButton = null;

    boolean firstLoad = true;

    int scrollStyle = 0;


    @Override
    protected void startTextViewer(String text, String path, boolean scroll, int onlineIndex, int playbook) {
        // When the network is needed, this activity is reloaded from a new intent carrying the
        // auto-scroll, playbook and jump-state extras. Otherwise the base class handles the
        // request.
        if (isNetworkRequired(playbook)) {
            Intent viewer = new Intent(this, TextViewerActivity.class);
            viewer.putExtras(buildChapterBundle(text, path));
            viewer.putExtra("key_auto_scroll", scroll);
            viewer.putExtra("key_auto_playbook", playbook);
            viewer.putExtra("key_jump_state", onlineIndex);

            reloadFromIntent(null, viewer);
        } else {
            super.startTextViewer(text, path, scroll, onlineIndex, playbook);
        }
    }

    @Override
    protected void openCompressedEntry(boolean scroll, int onlineIndex, int playbook) {

        // Without an archive path nothing is opened. This return, and the non-network path below,
        // skip the hideWaiting call at the end.
        if (compressFilePath == null) {
            return;
        }
        if (!isNetworkRequired(playbook)) {
            super.openCompressedEntry(scroll, onlineIndex, playbook);

            return;
        }

        if (selectedEntry != null) {
            chapterName = selectedEntry;

            if (matchesSuffixResId(selectedEntry, R.array.fileEndingText)) {
                Intent intent = new Intent(this, TextViewerActivity.class);

                Bundle b = new Bundle();
                b.putString("from", "RARBrowser");
                b.putBoolean("key_auto_scroll", scroll);
                b.putInt("key_auto_playbook", playbook);
                b.putInt("key_jump_state", onlineIndex);
                b.putString("absolutePath", compressFilePath);
                b.putString("chapterName", chapterName);

                // A stored read record supplies the location from column 2 and the section offset
                // from column 3. The cursor is closed whether or not it has rows.
                if (chapterName != null) {
                    Cursor c = DbManager.getReadRecordDb().queryReadRecord(compressFilePath, chapterName);
                    if (null != c && c.getCount() > 0) {
                        c.moveToFirst();
                        b.putLong("location", c.getLong(2));
                        b.putInt("sectOffset", c.getInt(3));
                        c.close();
                    } else if (null != c) {
                        c.close();
                    }
                }

                b.putStringArrayList("filePathList", filePathList);
                b.putInt("filePosition", filePosition);
                b.putString("compressFileAbsolutePath", compressFilePath);
                b.putStringArrayList("fileList", fileList);
                b.putInt("chapterIndex", chapterIndex);
                b.putStringArrayList("compressEntryIdList", compressEntryIdList);

                intent.putExtras(b);

                reloadFromIntent(null, intent);
            } else if (matchesSuffixResId(selectedEntry, R.array.fileEndingHTML)) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                Bundle b = new Bundle();
                b.putString("from", "RARBrowser");
                b.putBoolean("key_auto_scroll", scroll);
                b.putInt("key_auto_playbook", playbook);
                b.putInt("key_jump_state", onlineIndex);
                b.putString("absolutePath", compressFilePath);
                b.putString("chapterName", chapterName);
                // For HTML entries, the read record is saved with a zero position before the entry
                // opens. A failure is only logged and the entry still opens.
                if (chapterName != null) {
                    try {
                        DbManager.getReadRecordDb().saveReadRecord(compressFilePath, "", 0L, 0, 0L, 0, 0, chapterName);

                    } catch (Exception ex) {
                        com.tormelin.changdulib.LogUtil.Logger.e(ex);
                    }
                }

                b.putStringArrayList("filePathList", filePathList);
                b.putInt("filePosition", filePosition);
                b.putString("compressFileAbsolutePath", compressFilePath);
                b.putStringArrayList("fileList", fileList);
                b.putInt("chapterIndex", chapterIndex);
                b.putStringArrayList("compressEntryIdList", compressEntryIdList);

                intent.putExtras(b);

                reloadFromIntent(null, intent);

            } else if (matchesSuffixResId(selectedEntry, R.array.fileEndingImage)) {


            }
        }

        // must go on hide wait dialog.
        hideWaiting();
    }


    private void resetScrollStyle() {
        String[] style;
        // Turn mode 0 keeps the stored scroll style. Any other mode resets the field to 0 and
        // stores style 3.
        if (settingContent.getTurnMode() == 0) {
            scrollStyle = settingContent.getScrollStyle();
            style = new String[]{
                    getResources().getString(R.string.otherSetting_label_scrollByPels),
                    getResources().getString(R.string.otherSetting_label_scrollByLine),
                    getResources().getString(R.string.otherSetting_label_scrollByPage)};
        } else {
            scrollStyle = 0;
            style = new String[]{getResources().getString(R.string.otherSetting_label_scrollByPage)};
        }

        if (settingContent.getTurnMode() == 0) {
            settingContent.setScrollStyle(scrollStyle);
        } else {
            settingContent.setScrollStyle(3);
        }

        showScrollToast(true);

        // The flag is raised before the settings are applied. goNext and goPreviousLegacy pass it
        // on to page turning.
        chapterChanging = true;
        applySettings();

        // Auto scroll is switched off after a style change.
        if (null != autoScroller) {
            autoScroller.setActive(false);
        }
    }

    private void showScrollStyleDialog() {
        String[] style;
        style = new String[]{
                getResources().getString(R.string.lr_scrollByLine),
                getResources().getString(R.string.lr_scrollByPage)};

        // The dialog offers two items, so any stored value outside 0..1 is shown as item 0.
        if (scrollStyle > 1 || scrollStyle < 0) {
            scrollStyle = 0;
        }

        new BuyDialog.AlertDialogBuilder(this, R.style.new_dialog, true).
                setTitle(R.string.otherSetting_label_scrollStyle).
                setSingleChoiceItems(style, scrollStyle, new ScrollStyleSelectListener(this)).
                setListener(new ScrollStyleDialogListener(this)).show();
    }

    // shows whether auto scroll starts or ends
    public void showScrollToast(boolean display) {

        int scrollStyle = settingContent.getScrollStyle();
        // Turn mode 1 is shown as style 2, whatever style is stored.
        if (settingContent.getTurnMode() == 1) {
            scrollStyle = 2;
        }

        switch (scrollStyle) {
            case 0:
                Toast.makeText(getApplicationContext(), display ? R.string.start_scroll : R.string.end_scroll,
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1:
                Toast.makeText(getApplicationContext(), display ? R.string.start_scroll : R.string.end_scroll,
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case 2:
            case 3:
                Toast.makeText(getApplicationContext(), display ? R.string.start_scroll : R.string.end_scroll,
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            // Styles outside 0..3 show no toast.
            default:
                break;

        }
    }


    /**
     * The bottom panel is hidden only when the config asks for it. Search is disabled and the
     * renderer set to waiting before the reload thread starts.
     */
    final void startReload() {
        if (AppConfig3.getInstance().shouldHideBottomPanel() && null != bottomPanel) {
            bottomPanel.setVisibility(View.GONE);
        }

        if (null != searchButton) {
            searchButton.setEnabled(false);
        }

        handler.sendEmptyMessage(4);
        if (null != textDraw) {
            textDraw.setWaiting(true);
        }

        new ReloadThread(this).start();

    }

    private LinearLayout.LayoutParams weightParams = null;

    private com.tormelin.zone.chapterdownload.ChapterAdvancer.Callback downloadCallback = new DownloadResultListener(this);

    private View.OnClickListener clickListener = new TextViewerClickListener(this);

    private ReadPhoneReceiver.PhoneStateListener phoneStateCallback = new PhoneStateHandler(this);

    private EarphoneChangeBroadcastReceiver.Listener earphoneCallback = new EarphoneChangeHandler(this);

    private LinearLayout.LayoutParams getWeightLayoutParams() {
        // The params are built once and the same instance is returned to every caller, with weight
        // 1 filling the remaining space.
        if (null == weightParams) {
            weightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            weightParams.weight = 1.0f;
        }
        return weightParams;
    }

    private int noteButtonHeight = -1;

    final int getNoteButtonHeight() {
        // -1 means not yet measured, so the bounds-only decode runs once per activity.
        // inJustDecodeBounds reads only the size and allocates no pixels.
        if (noteButtonHeight == -1) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory
                    .decodeResource(getResources(), R.drawable.note_btn_leftup, o);

            float scale = getResources()
                    .getDisplayMetrics().density;
            // The bitmap height is scaled by the display density and truncated toward zero. For
            // example, 25 * 1.5 = 37.5 becomes 37.
            Float f = new Float(o.outHeight * scale);
            noteButtonHeight = f.intValue();
        }

        return noteButtonHeight;
    }

    private void addParagraphMark(BaseChapter baseChapter) {
        if (baseChapter != null) {
            String sumTxt = baseChapter.getBuffer().toString();
            // The summary passed to the mark screen is cut to at most 60 characters.
            if (sumTxt.length() > 60) {
                sumTxt = sumTxt.substring(0, 60);
            }

            int paraIndex = baseChapter.position;
            BookChapterInfo bookChapterInfo = baseChapter.getChapterInfo();

            // When the chapter has no info of its own, the loader's chapter info is used instead.
            // If neither has any, no mark screen is opened.
            if (bookChapterInfo == null) {
                bookChapterInfo = ((ChapterItem) bookFile).getChapterInfo();
            }

            if (bookChapterInfo == null) {
                return;
            }

            ParagraphMarkActivity.start(this, sumTxt, bookChapterInfo.bookId,
                    bookChapterInfo.getChapterId(), paraIndex, ParagraphMarkConstants.REQUEST_ADD_MARK);
        }
    }

    private void shareFavoriteNote(FavoriteNote n) {
        // Sharing needs a logged-in user. Otherwise a login prompt is shown and nothing is shared.
        if (!UserSession.isLoggedIn()) {
            com.tormelin.common.ToastUtil.showMessage(R.string.please_login);
            showLoginDialog();
            return;
        }

        BookShelfItemHelper.BookShelfItem book = null;

        // The book is looked up by id first and then by path. If neither finds it, a toast is
        // shown and sharing stops.
        if (!com.tormelin.changdulib.LogUtil.StringUtil.isEmpty(bookId)) {
            List l = DbManager.getBookCacheDb().findByBookId(bookId);
            if (null != l && l.size() > 0) {
                book = (BookShelfItemHelper.BookShelfItem) l.get(0);
            }
        }
        if (null == book) {
            book = DbManager.getBookCacheDb().findByPath(absolutePath);
        }

        if (null == book) {
            com.tormelin.common.ToastUtil.showText(getString(R.string.share_failed_unkown_book));

            return;
        }

        ShareNoteHelper.shareNote(this, book, getNoteParagraphText(n), new ShareImageCallback(this));
    }

    private void showLoginDialog() {
        NdbErrorDialog.show(this, new LoginResultListener(this));
    }

    private String getNoteText(FavoriteNote n) {
        String res = "";
        if (n != null) {
            res = ((TextFileEntry) bookFile).getText(n.getStart(), n.getEnd());
            // Line ends are changed from CRLF to LF. A null note gives ""; a null or empty text
            // from the entry is returned as it came.
            if (res != null && !res.equals("")) {
                res = res.replaceAll("\r\n", "\n");
            }
        }

        return res;
    }

    private String getNoteParagraphText(FavoriteNote n) {
        StringBuilder sb =
                new StringBuilder();

        if (n != null) {
            List<String> t =
                    ((TextFileEntry) bookFile).getParagraphs(n.getStart(), n.getEnd());
            if (t != null) {
                String str = "";
                int offset = -1;
                int i = 0;
                int len = 0;
                char c;
                for (String t1 : t) {
                    str = t1;

                    if (null != str && !str.trim().equalsIgnoreCase("")) {
                        // index of the first non-blank character, or the last one if all are blank
                        offset = -1;
                        len = str.length();
                        for (i = 0; i < len; i++) {
                            c = str.charAt(i);
                            offset = i;
                            if (!com.tormelin.changdulib.LogUtil.StringUtil.isSpaceChar(c)) {
                                break;
                            }
                        }

                        // An offset of 0 leaves the string unchanged. For example, "  abc" gives
                        // offset 2 and becomes "abc".
                        if (offset > 0) {
                            str = str.substring(offset);
                        }
                        // Every paragraph after the first gets two U+3000 ideographic spaces as an
                        // indent. Empty and all-blank paragraphs are skipped.
                        if (sb.length() > 0) {
                            sb.append('\u3000');
                            sb.append('\u3000');
                        }
                        sb.append(str);
                        sb.append("\r\n");
                    }

                }
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - "\r\n".length());
                }
            }
        }


        return sb.toString();
    }


    private void openCurrentChapter() {
        // A pending jump shows the jump panel instead of changing chapter. A busy renderer or the
        // first load only aborts the page turn.
        if (isJumpPending()) {
            showJumpPanel(1);
            textDraw.abortPageTurn();
        } else if (textDraw.isBusy() || firstLoad) {
            textDraw.abortPageTurn();
        } else {
            // Both indexes take the online index, so the copy and the current index agree after
            // this switch.
            chapterIndex = currentOnlineIndex;
            chapterIndexCopy = chapterIndex;
            realPath = bookPathFallback;
            absolutePath = bookPathFallback;
            updateChapterId();

            if (TextUtils.isEmpty(webBookName)) {
                // For local books, the chapter name is the file name after the last '/'.
                chapterName = absolutePath
                        .substring(absolutePath.lastIndexOf('/') + 1).trim();
                chapterName = Utils.trimPrefixSpace(chapterName);
                textDraw.setChangeTONextChaptLoad(bookFile, absolutePath, chapterIndex,
                        chapterName);

                // the status panel shows the name without its extension
                String name = chapterName;
                // The status panel name is cut at the first dot. A name that starts with '.' stays
                // whole; for example, "ch01.txt" shows as "ch01".
                int index = name.indexOf('.');
                if (index > 0) {
                    name = name.substring(0, index);
                }

                if (statePanel != null) {
                    statePanel.setChapterName(name);
                }
                refreshTitle();
            } else {
                try {
                    // For web books, a name that differs from currentChapterName is replaced by
                    // it. A matching name is looked up again from the stored web chapter at this
                    // index. Lookup errors are only printed, and the old name is kept.
                    if (!chapterName.equalsIgnoreCase(currentChapterName)) {
                        chapterName = currentChapterName;
                    } else {
                        Log.e("newChapter", chapterName + "-" + chapterIndex);
                        List<DbWebChapter> l = DbManager.getReadRecordDb()
                                .queryWebChapters(webBookId, webBookSiteId, chapterIndex, 1);
                        if (null != l && l.size() > 0) {
                            chapterName = l.get(0).webChp.getName();
                            Log.e("newChapter", chapterName);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                textDraw.setChangeTONextChaptLoad(bookFile, absolutePath, chapterIndex,
                        chapterName);
                ChapterTitlePainter.getInstance().setChapterName(chapterName);
                if (statePanel != null) {
                    statePanel.setChapterName(chapterName);
                }

                refreshTitle();
            }

            enableKeepAwake();
            if (autoScroller != null) {
                autoScroller.setActive(true);
            }
            textDraw.startChapterLoad();
            // The chapter loader is closed and cleared only after the new chapter load has been
            // started.
            if (chapterLoader != null) {
                chapterLoader.close();
                chapterLoader = null;
            }
        }
    }


    public void goNext() {
        if (isJumpPending()) {
            showJumpPanel(1);
            textDraw.abortPageTurn();
        } else if (textDraw.isBusy() || firstLoad) {
            textDraw.abortPageTurn();
        } else {
            gotoNextPage(chapterChanging, true, 0, true, false);
        }
    }


    public void goPrevious() {
        if (isJumpPending()) {
            // The previous-page path opens jump panel 5, unlike the other navigation methods,
            // which open panel 1.
            showJumpPanel(5);
            textDraw.abortPageTurn();
        } else if (null == textDraw || textDraw.isBusy()
                || firstLoad) {
            if (null != textDraw) {
                textDraw.abortPageTurn();
            }
        } else {
            gotoPreviousPage(true, true, false, false);
        }
    }

    public void goPreviousLegacy() {
        if (isJumpPending()) {
            showJumpPanel(1);
            textDraw.abortPageTurn();
        } else if (textDraw.isBusy() || firstLoad) {
            textDraw.abortPageTurn();
        } else {
            openPreviousLegacy(chapterChanging, true, 0, true, false);
        }
    }

    public void refreshPercent() {
        textDraw.setPercentInvalidate();
        textDraw.invalidate();
    }

    public void tryFindStartChapter() {
        try {
            findStartChapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void openChapterList() {
        try {
            Intent intent = new Intent(this, ROChapterActivity.class);

            // roDownloader must exist before its chapters URL and book name are read below.
            if (null == roDownloader) {
                initRoDownloader();
            }

            long position = 0;
            int offset;
            // Turn mode 0 reads the scroll position and turn mode 1 the page position. Any other
            // mode sends location 0 and offset 0.
            switch (settingContent.getTurnMode()) {
                case 0:
                    position = textDraw.getScrollLocation();
                    offset = textDraw.getScrollOffset();
                    break;
                case 1:
                    position = textDraw.getPageLocation();
                    offset = textDraw.getPageOffset();
                    break;
                default:
                    offset = 0;
                    break;
            }

            resolveBookId();

            // When no purchase ids are cached for this book, a download task is started first. If
            // it fails, this is logged and the chapter list still opens.
            if (PurchaseCache.getCachedIds(bookId) == null) {
                try {
                    PaymentUtils.newDownloadTask(null, bookId, ResourceTypeParser.parseResType(getIntent().getStringExtra("key_primeval_url")), false);
                } catch (Exception ex) {
                    Logger.e(ex);
                }
            }

            Bundle b = new Bundle();
            b.putInt("chapterIndex", chapterIndex);
            b.putLong("location", position);
            b.putInt("sectOffset", offset);
            b.putString("siteid", bookSource);
            b.putString("bookid", bookId);
            b.putString("chaptersurl", roDownloader.getChaptersUrl());
            b.putString("bookname", roDownloader.getBookName());
            b.putInt("siteFlag", 1);
            b.putString("from", "TextViewer");
            b.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            intent.putExtras(b);

            String url = getIntent().getStringExtra("key_primeval_url");

            String markBookId = extractBookId(url);

            intent.putExtra("filepath", absolutePath);
            intent.putExtra("markBookId", markBookId);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", chapterName);
            intent.putExtra("read_location", position);
            intent.putExtra("percent", statePanel.getPercent());
            intent.putExtra("_index", offset);

            String f = Utils.getUrlParam(url, "dstat");

            // from_id is added only when the URL has a non-empty dstat parameter.
            if (!TextUtils.isEmpty(f)) {
                intent.putExtra("from_id", f);
            }

            startActivityForResult(intent, 1236);
        } catch (Exception ex) {
            com.tormelin.changdulib.LogUtil.Logger.e(ex);
        }
    }

    private void openWebChapterList() {
        try {
            Intent intent = new Intent(this, WebBookChapterActivity.class);
            Bundle b = new Bundle();
            b.putInt("chapterIndex", chapterIndex);

            b.putString("siteid", webBookSiteId);
            b.putString("bookid", webBookId);
            b.putString("bookname", webBookName);
            b.putString("from", "TextViewer");
            intent.putExtras(b);
            intent.putExtra("filepath", absolutePath);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("chapterName", chapterName);
            intent.putExtra("percent", statePanel.getPercent());
            intent.putExtra("_index", lastPosition);
            startActivityForResult(intent, 1238);
        } catch (Exception ex) {
            com.tormelin.changdulib.LogUtil.Logger.e(ex);
        }
    }

    private void loadNextChapter(boolean checkPwd, int onlineIndex, boolean scroll, boolean loadSkipChapter) {

        startNextChapterLoad(true, checkPwd, onlineIndex, scroll, loadSkipChapter);

    }


    final void startNextChapterLoad(boolean firstLoad, boolean checkPwd, int onlineIndex, boolean scrollToEnd,
                 boolean doNotShowChapterBuyDialog) {
        // While a wait dialog is showing, the call is dropped without touching either index. This
        // stops a second load from starting while one is still running.
        if (isWaiting()) {
            return;
        }

        // keep old chapter id
        chapterIndexCopy = chapterIndex;

        // then goto next chapter
        chapterIndex++;

        updateChapterId();

        if (null != textDraw) {
            textDraw.setWaiting(true);
        }

        // The waiting state is set and the index is advanced before the thread starts, so the
        // thread sees the new chapter.
        new ChapterLoadThread(this, checkPwd, onlineIndex, scrollToEnd, firstLoad, doNotShowChapterBuyDialog).start();
    }

    private void downloadChapters(ProtocolData.MulityWMLInfo buyInfo, NovelChargeInfo result) {
        try {
            // Missing purchase info, a missing href, a missing result, a missing URL or missing
            // URL params all end the call silently. Only a missing network shows a message.
            if (null == buyInfo || TextUtils.isEmpty(buyInfo.href) || null == result) {
                return;
            }

            String url = getIntent().getStringExtra("key_primeval_url");

            if (TextUtils.isEmpty(url)) {
                return;
            }

            UrlAction.ActionParams params = UrlAction.ActionParams.parse(url);

            if (null == params || TextUtils.isEmpty(params.getUrl())) {
                return;
            }

            if (!DownloadManager.isNetworkAvailable()) {
                com.tormelin.common.ToastUtil.showMessage(R.string.common_message_netConnectFail);
                return;
            }

            url = Utils.buildNdFunctionUrl(url);

            String bid = this.bookId;

            // When this activity has no book id, it is taken from the rebuilt URL.
            if (TextUtils.isEmpty(bid)) {
                bid = extractBookId(url);
            }

            String bookName = Utils.getBookNameFromUrl(url);

            PagedChapterDownloader pgd = new PagedChapterDownloader(bid, bookName);

            pgd.setActivity(this);
            pgd.setFinished(true);
            pgd.setBookId(buyInfo.href);
            String freeType = BatchPurchase.getFreeTypeParam(params.getUrl());
            pgd.setBookInfo(params.getUrl(), this.bookSource, freeType);
            ChapterSource source = result.getLoader();
            int total = source.getChapterCount();
            // The first chapter of the range is the current chapter index minus (total - 1)
            // free-count blocks. For example, index 20, total 5 and free count 2 give 20 - 4 * 2 =
            // 12.
            int start = result.getCurChapter().getChapterIndex() - (total - 1) * source.getFreeCount();
            int page = source.getCurrentPage();
            int totalPage = source.getPageCount();
            pgd.setRange(start, total, page, totalPage);
            pgd.retryCount = 3; // 设置重试
            pgd.setCallback(downloadCallback);

            pgd.loadChapters(result.getChapters(), source.getReferer());
            startChapterDownload(pgd);
        } catch (Exception e) {
            com.tormelin.changdulib.LogUtil.Logger.e(e);
        }

    }

    public void startChapterDownload(ChapterAdvancer advancer) {
        if (null != advancer) {
            try {
                // The advancer starts only when it agrees to continue, given whether batch
                // purchase is skipped. Otherwise the wait dialog is hidden. Errors are logged and
                // not rethrown.
                if (advancer.shouldContinue(BatchPurchase.isBatchPurchaseSkipped())) {
                    advancer.start();
                } else {
                    hideWaiting();
                }
            } catch (Exception e) {
                com.tormelin.changdulib.LogUtil.Logger.e(e);
            }
        }
    }

    private void loadPreviousChapter(boolean checkPwd, boolean scroll) {
        startPreviousChapterLoad(true, checkPwd, scroll);
    }

    private void startPreviousChapterLoad(boolean openMode, boolean checkPwd, boolean scroll) {
        // keep old chapter id
        chapterIndexCopy = chapterIndex;

        // then goto previous chapter
        chapterIndex--;
        // Going below zero undoes the decrement, aborts the page turn and shows the first-chapter
        // toast. No chapter load thread is started and chapterIndexCopy already holds the
        // unchanged index.
        if (chapterIndex < 0) {
            chapterIndex++;
            textDraw.abortPageTurn();
            Toast.makeText(getApplicationContext(), getString(R.string.first_chapter),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            updateChapterId();
        }

        if (null != textDraw) {
            textDraw.setWaiting(true);
        }
        new ChapterLoader(this, checkPwd, openMode, scroll).start();
    }

    /**
     * True only when the renderer exists and is not locked.
     */
    final boolean isTextDrawUnlocked() {
        return null != textDraw && !textDraw.isLocked();
    }

    public class TextFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Only the name is checked, so a directory whose name has a text ending is accepted
            // too.
            if (matchesSuffixResId(file.getName(), R.array.fileEndingText)) {
                return true;
            }

            return false;
        }

    }
}
