/*
 * Presenter for the recommendation screen that drives its model and view: it starts the book-info
 * or guess-like task according to the model's loading flag, opens a book when tapped, and builds
 * and launches sharing. The view is cast to Context or Activity for navigation, statistics and
 * sharing, so it must be an Activity. Every model call goes through getModel() with a cast to the
 * screen's model interface.
 */
package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.text.BookInfoTask;
import com.tormelin.bookread.text.GuessLikeTask;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.MvpModel;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareParams;
import com.tormelin.util.Utils;

public class RecommendPresenterImpl extends BasePresenter implements EndRecommendContract.RecommendPresenter {
    ShareCallback shareListener;

    public RecommendPresenterImpl(EndRecommendContract.RecommendView view) {
        super(view);
    }

    /**
     * Each call gives a fresh model; provideModel returns one the same way.
     */
    public EndRecommendContract.RecommendModel createModel() {
        return new RecommendModelImpl();
    }

    @Override
    public void loadRecommendBooks(String activityBookId) {
        ((EndRecommendContract.RecommendModel) getModel()).setBookId(activityBookId);

        // The loading flag picks the task: true runs the book-info task with
        // RecommendLoadCallback, false runs the guess-like task; both use the id just stored in
        // the model.
        if (((EndRecommendContract.RecommendModel) getModel()).isLoading()) {
            BookInfoTask bookInfoTask = new BookInfoTask(((EndRecommendContract.RecommendModel) getModel()).getBookId(), new RecommendLoadCallback(this));
            bookInfoTask.execute(activityBookId);
        } else {
            GuessLikeTask guessLikeTask = new GuessLikeTask(activityBookId, new RecommendListCallback(this));
            guessLikeTask.execute(activityBookId);
        }
    }

    @Override
    public void openBookShelfUrl(RecommendBook book) {
        String bookId = book.bookId;

        // A book lacking a name or an id is not opened.
        if (TextUtils.isEmpty(book.bookName) || TextUtils.isEmpty(bookId)) {
            return;
        }

        NetWriter writer = new NetWriter();
        writer.append("id", bookId);
        writer.append("dstat", false);

        // The protocol 8001 URL is built from the book id and dstat set to false.
        String url = writer.url(8001);
        Utils.openChangduHome((Context) getView(), url);
    }

    @Override
    public boolean isBooksEmpty() {
        return ((EndRecommendContract.RecommendModel) getModel()).isBooksEmpty();
    }

    @Override
    public void showBooks() {
        ((EndRecommendContract.RecommendView) getView()).showBooks(((EndRecommendContract.RecommendModel) getModel()).getBooks());
    }

    @Override
    public void showShareText(String shareText) {
        ((EndRecommendContract.RecommendView) getView()).showShareText(shareText);
    }

    @Override
    public void showLoading() {
        ((EndRecommendContract.RecommendView) getView()).showLoading();
    }

    @Override
    public void hideLoading() {
        ((EndRecommendContract.RecommendView) getView()).hideLoading();
    }

    @Override
    public void setLoading(boolean loading) {
        ((EndRecommendContract.RecommendModel) getModel()).setLoading(loading);
    }

    @Override
    public void share() {
        // A new share listener is created on every share call, replacing the previous one.
        initShareListener();

        String[] shareParams = ((EndRecommendContract.RecommendModel) getModel()).getShareParams();

        ShareParams shareContent = new ShareParams();
        shareContent.setBookId(((EndRecommendContract.RecommendModel) getModel()).getBookId());
        shareContent.setShareType(1);
        // The model's array is read as title [2], text [1], link [3] and image [0].
        ShareDownUpActivity.setShareContent(shareParams[2], shareParams[1], shareParams[3], shareParams[0], 0, shareContent);

        ShareDownUpActivity.shareWithListener((Activity) getView(), shareListener);
    }

    public MvpModel provideModel() {
        return createModel();
    }

    @Override
    public void onBookClick(int position) {
        // The position must index the model's current book list, which must be non-null; a null
        // entry is skipped.
        RecommendBook book = ((EndRecommendContract.RecommendModel) getModel()).getBooks().get(position);

        if (book != null) {
            // Logs statistics event 20023 with a fixed label before navigating.
            StatisticsHelper.onEvent((Context) getView(), "20023",
                    "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u5c3e\u9875\u63a8\u83501\uff08\u731c\u4f60\u559c\u6b22\uff09");

            // 没有 href 时跳转书籍详情页，否则打开 href
            if (TextUtils.isEmpty(book.href)) {
                openBookShelfUrl(book);
            } else {
                Utils.dispatchNdAction((Activity) getView(), book.href, true);
            }
        }
    }

    private void initShareListener() {
        shareListener = new RecommendShareListener(this);
    }
}
