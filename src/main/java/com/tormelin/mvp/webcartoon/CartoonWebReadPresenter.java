/*
 * Drives the web comic reader. It fills the ReadModel from the launch parameters, requests the
 * chapter (protocol 118) and book details (119) through DataPullover with callbacks that receive
 * this presenter, and turns model state into view calls. It also decides which WebView URLs it
 * handles itself, saves reading records and bookshelf entries, and binds
 * ProcessCommunicationService so the activity can message it in onDestroy. Most methods cast
 * getModel() to ReadModel, which createModel() provides.
 */
package com.tormelin.mvp.webcartoon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.ProcessCommunicationService;
import com.tormelin.util.CartoonBookUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;

public class CartoonWebReadPresenter extends BasePresenter implements CartoonWebContract.ReadPresenter {

    /**
     * Sent as DoType in the 118 request; this class itself only sends MODE_PRIMARY.
     */
    protected static final int MODE_PRIMARY = 0;
    protected static final int MODE_SECONDARY = 1;
    protected static final int MODE_TERTIARY = 2;

    /**
     * connected gates unbindService2 and notifyService, and unbindService2 is the only place in
     * this class that clears it.
     */
    Messenger serviceMessenger;
    boolean connected;

    public BaseModel buildModel() {
        return createModel();
    }

    public CartoonWebReadPresenter(CartoonWebContract.ReadView view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
    }

    public CartoonWebContract.ReadModel createModel() {
        return new ReadModelImpl();
    }

    /**
     * The argument is not used: the 119 request is built from the model's book id and stat, and
     * stat falls back to the default type when none was given. With a network, the response goes
     * to BookDetailCallback and is cached under the book's detail path; offline, the cached copy
     * is shown if there is one.
     */
    @Override
    public void setChapterId(String chapter) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", ((CartoonWebContract.ReadModel) getModel()).getBookId());
        writer.append("dstat", ((CartoonWebContract.ReadModel) getModel()).getStat());
        String url = writer.url(119);
        DataPullover pullover = new DataPullover();
        String cacheKey = CartoonBookUtils.getDetailCachePath(((CartoonWebContract.ReadModel) getModel()).getBookId());
        if (DownloadManager.isNetworkAvailable()) {
            pullover.pullData(DataPullover.Protocol.ACT, 119, url, ProtocolData.Response_119.class, null,
                    cacheKey, new BookDetailCallback(this), true);
        } else {
            ProtocolData.Response_119 response = pullover.getCachedData(DataPullover.Protocol.ACT,
                    ProtocolData.Response_119.class, cacheKey);
            if (response != null) {
                showBookDetail(response);
            }
        }
    }

    /** Keeps the details (119) and shows their comment count (past 99, the "more comments" text). */
    void showBookDetail(ProtocolData.Response_119 response) {
        ((CartoonWebContract.ReadModel) getModel()).setBookDetail(response);
        // The detail is stored even with no view attached. Example: a count of 5 shows "5", 0
        // shows an empty label, and 150 shows the more-comments text.
        if (getView() != null) {
            if (response.NewCommentCount > 0 && response.NewCommentCount < 100) {
                ((CartoonWebContract.ReadView) getView()).showCommentCount(response.NewCommentCount + "");
            } else if (response.NewCommentCount <= 0) {
                ((CartoonWebContract.ReadView) getView()).showCommentCount("");
            } else {
                ((CartoonWebContract.ReadView) getView()).showCommentCount(ResourceUtil.getString(R.string.more_comment_tip));
            }
        }
    }

    @Override
    public void setBookId(String bookId) {
        // Passes its argument to showChapterTitle, which the reader activity leaves empty.
        if (getView() != null) {
            ((CartoonWebContract.ReadView) getView()).showChapterTitle(bookId);
        }
    }

    @Override
    public void doChapterAction(final int mode, String reqChapterId) {
        if (getView() != null) {
            ((CartoonWebContract.ReadView) getView()).showWaiting();
        }
        // The chapter id falls back from the argument to the model's stored id, then to "0". For
        // example, requestChapterAction(0) on a book with no stored or saved id sends ChapterId 0.
        if (TextUtils.isEmpty(reqChapterId)) {
            reqChapterId = ((CartoonWebContract.ReadModel) getModel()).getStoredChapterId();
        }
        if (TextUtils.isEmpty(reqChapterId)) {
            reqChapterId = "0";
        }

        NetWriter writer = new NetWriter();
        writer.append("BookId", ((CartoonWebContract.ReadModel) getModel()).getBookId());
        writer.append("ChapterId", reqChapterId);
        writer.append("DoType", mode);
        DataPullover pullover = new DataPullover();
        final String url = writer.url(118);
        // The 118 response is not cached (null cache key) and is handled by ChapterCallback.
        pullover.pullData(DataPullover.Protocol.ACT, 118, url, ProtocolData.Response_118.class,
                null, null, new ChapterCallback(this), true);
    }

    @Override
    public void requestChapterAction(int mode) {
        doChapterAction(mode, "");
    }

    @Override
    public void addToBookshelf() {
        // A book already on the shelf only gets a toast; any error while adding it is printed and
        // swallowed.
        if (CartoonBookUtils.isInBookshelf(((CartoonWebContract.ReadModel) getModel()).getBookId())) {
            ToastUtil.show(ResourceUtil.getString(R.string.already_add_book_shelf));
            return;
        }
        try {
            CartoonBookUtils.addToBookshelf(250250, ((CartoonWebContract.ReadModel) getModel()).getBookId(),
                    ((CartoonWebContract.ReadModel) getModel()).getBookName(),
                    ((CartoonWebContract.ReadModel) getModel()).getCoverUrl(),
                    ((CartoonWebContract.ReadModel) getModel()).getChapterAction(),
                    ((CartoonWebContract.ReadModel) getModel()).getAuthorName());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openComicCategory(Activity activity) {
        // Stays 0 until a chapter has loaded, because getChapterIndex() returns "" before then and
        // parsing fails. The book id must parse as a long, and that parse is outside the try.
        int chapterIndex = 0;
        try {
            chapterIndex = Integer.valueOf(((CartoonWebContract.ReadModel) getModel()).getChapterIndex());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        ComicCategoryActivity.start(activity, Long.valueOf(((CartoonWebContract.ReadModel) getModel()).getBookId()),
                chapterIndex, ((CartoonWebContract.ReadModel) getModel()).getBookName(),
                ((CartoonWebContract.ReadModel) getModel()).getStoredChapterId(), false);
    }

    @Override
    public void refreshShelfState() {
        // Only ever marks: a book that is not on the shelf leaves the menu unchanged.
        if (CartoonBookUtils.isInBookshelf(((CartoonWebContract.ReadModel) getModel()).getBookId())) {
            if (getView() != null) {
                ((CartoonWebContract.ReadView) getView()).showMarked();
            }
        }
    }

    @Override
    public void shareBook() {
        // Called from the activity's finish(); before a chapter loads, the chapter fields and the
        // cover url are empty strings.
        DbManager.getReadRecordDb().saveCoverHistory(((CartoonWebContract.ReadModel) getModel()).getBookId(),
                ((CartoonWebContract.ReadModel) getModel()).getBookName(),
                ((CartoonWebContract.ReadModel) getModel()).getChapterIndex(),
                ((CartoonWebContract.ReadModel) getModel()).getChapterName(),
                ((CartoonWebContract.ReadModel) getModel()).getChapterAction(),
                ((CartoonWebContract.ReadModel) getModel()).getCoverUrl());
    }

    @Override
    public boolean isChapterChangeAllowed() {
        // A chapter change is allowed only more than 1000 ms after the last chapter load. loadTime
        // starts at 0, so before any load this is true.
        return System.currentTimeMillis() - ((CartoonWebContract.ReadModel) getModel()).getLoadTime() > 1000;
    }

    @Override
    public void openCommentPage() {
        String action = ((CartoonWebContract.ReadModel) getModel()).getCommentAction();
        // An empty comment action, as before the details arrive, does nothing; the view must be an
        // Activity for the cast.
        if (!TextUtils.isEmpty(action)) {
            Bundle comment = new Bundle();
            comment.putString("code_visit_url", action);
            comment.putBoolean("isFromRead", true);
            comment.putInt("PARAM_MODEL_CODE", 1);
            AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup((Activity) getView(),
                    Utils.getStyleActivityClass(action), comment,
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }

    @Override
    public void openDetailAction() {
        String action = ((CartoonWebContract.ReadModel) getModel()).getDetailAction();
        if (!TextUtils.isEmpty(action)) {
            NdActionExecutor executor = NdActionExecutor.createNdActionExecutor((Activity) getView());
            executor.dispatch(action, false);
        }
    }

    // Creates a launcher shortcut that reopens this book in the reader
    @Override
    public void openBookshelfEntry() {
        if (getView() != null) {
            Intent intent = Intent.makeMainActivity(new ComponentName(
                    ((CartoonWebContract.ReadView) getView()).getContext().getPackageName(),
                    CartoonWebReadActivity.class.getName()));
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra(CartoonWebReadActivity.BOOK_ID, ((CartoonWebContract.ReadModel) getModel()).getBookId());
            intent.putExtra(CartoonWebReadActivity.ACTION, ((CartoonWebContract.ReadModel) getModel()).getChapterAction());
            // The shortcut carries FROM_SHORT and no chapter id, so the reader it opens resumes
            // from the last chapter id saved for this book.
            intent.putExtra(CartoonWebReadActivity.FROM_SHORT, true);
            CartoonBookUtils.createShortcut((Context) getView(), ((CartoonWebContract.ReadModel) getModel()).getBookName(),
                    ((CartoonWebContract.ReadModel) getModel()).getBookId(),
                    ((CartoonWebContract.ReadModel) getModel()).getChapterAction(), intent);
        }
    }

    @Override
    public void setLaunchParams(String bookId, String action, String chapterId, String bookName, String stat) {
        ((CartoonWebContract.ReadModel) getModel()).setBookId(bookId);
        ((CartoonWebContract.ReadModel) getModel()).setChapterAction(action);
        ((CartoonWebContract.ReadModel) getModel()).storeChapterId(chapterId);
        ((CartoonWebContract.ReadModel) getModel()).setBookName(bookName);
        ((CartoonWebContract.ReadModel) getModel()).setStat(stat);
    }

    @Override
    public void setChapterAction(String action) {
        ((CartoonWebContract.ReadModel) getModel()).storeChapterId(action);
    }

    /**
     * True when the book is on the shelf or no chapter has loaded yet.
     */
    public boolean isChapterReady() {
        if (CartoonBookUtils.isInBookshelf(((CartoonWebContract.ReadModel) getModel()).getBookId())) {
            return true;
        }
        if (((CartoonWebContract.ReadModel) getModel()).isChapterMissing()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canExit() {
        // Otherwise the back press is refused and the bookshelf dialog is shown; getView() must
        // not be null on this path.
        if (isChapterReady()) {
            return true;
        } else {
            ((CartoonWebContract.ReadView) getView()).showBookshelfDialog(
                    ((CartoonWebContract.ReadModel) getModel()).getBookId(),
                    ((CartoonWebContract.ReadModel) getModel()).getBookName());
            return false;
        }
    }

    @Override
    public void setBookName(String url) {
        // Takes the chapter_id query parameter from a url and stores it as the current chapter id,
        // so ".../read?chapter_id=42" stores "42". The url must not be null, and nothing is stored
        // when the chapter id or the model's book id is empty.
        if (url.contains("chapter_id")) {
            Uri uri = Uri.parse(url);
            String chapterId = uri.getQueryParameter("chapter_id");
            if (TextUtils.isEmpty(chapterId) || TextUtils.isEmpty(((CartoonWebContract.ReadModel) getModel()).getBookId())) {
                return;
            } else {
                setChapterAction(chapterId);
            }
        }
    }

    @Override
    public boolean isNdActionUrl(String url) {
        // Example: ".../comic/12/345.html" is cut to ".../comic/12/345", "345" is kept from after
        // the last slash, and chapter 345 is loaded through the 118 request; a non-numeric name
        // returns false. Within a second of the last load, an .html url falls through to the
        // checks below.
        if (url.endsWith(".html") && isChapterChangeAllowed()) {
            String substring = url.substring(0, url.lastIndexOf(".html"));
            String chapter = substring.substring(substring.lastIndexOf("/") + 1);
            try {
                Integer.parseInt(chapter);
                doChapterAction(MODE_PRIMARY, chapter);
                return true;
            } catch (Throwable e) {
                return false;
            }
        } else if (url.toLowerCase().equals("ndaction:reload")) {
            requestChapterAction(MODE_PRIMARY);
            setChapterId(((CartoonWebContract.ReadModel) getModel()).getBookId());
            return true;
        } else if (url.toLowerCase().contains("ndaction")) {
            try {
                if (getView() != null) {
                    ((CartoonWebContract.ReadView) getView()).executeAction(url);
                }
                return true;
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Created along with the presenter, so bind and unbind always use the same connection object.
     */
    private ServiceConnection serviceConnection = new ReadServiceConnection(this);

    @Override
    public void bindService2() {
        // BIND_AUTO_CREATE starts the service if it is not already running.
        if (getView() != null && ((CartoonWebContract.ReadView) getView()).getContext() != null) {
            Intent intent = new Intent(((CartoonWebContract.ReadView) getView()).getContext(), ProcessCommunicationService.class);
            ((CartoonWebContract.ReadView) getView()).getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void unbindService2() {
        if (getView() != null && ((CartoonWebContract.ReadView) getView()).getContext() != null && connected == true) {
            ((CartoonWebContract.ReadView) getView()).getContext().unbindService(serviceConnection);
            connected = false;
        }
    }

    @Override
    public void notifyService() {
        if (connected == false) {
            return;
        }
        // Sends a message with what 1 and zero arguments; any failure to send is printed and
        // dropped.
        Message message = Message.obtain(null, 1, 0, 0);
        try {
            serviceMessenger.send(message);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
