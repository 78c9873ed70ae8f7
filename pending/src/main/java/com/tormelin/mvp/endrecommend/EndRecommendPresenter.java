/*
 * Drives the end-of-book recommendation screen between its model and view. loadRecommend stores
 * the book id in the model, then starts either a book-info task or a guess-like task, and the
 * callbacks of those tasks fill the model and update the view. An item click either dispatches the
 * item's href or builds a protocol URL from its id. Sharing reads share arguments from the model
 * and registers a ShareResultListener, which reports successful shares back to the server. The
 * view is cast to both Context and Activity, so it must be an Activity.
 */
package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.text.BookInfoTask;
import com.tormelin.bookread.text.GuessLikeTask;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareParams;
import com.tormelin.util.Utils;

public class EndRecommendPresenter extends BasePresenter implements EndRecommendContract.EndRecommendPresenterApi {

    /**
     * A new ShareResultListener replaces this on every shareRecommend call.
     */
    ShareCallback shareHelper;

    public BaseModel newModel() {
        return createModel();
    }

    public EndRecommendPresenter(EndRecommendContract.EndRecommendView view) {
        super(view);
    }

    public EndRecommendContract.EndRecommendModel createModel() {

        return new EndRecommendModelImpl();
    }

    @Override
    public void loadRecommend(String bookId) {

        ((EndRecommendContract.EndRecommendModel) getModel()).setBookId(bookId);

        // The model decides the mode. The book id must be set first, because the book-info branch
        // reads it back from the model.
        if (((EndRecommendContract.EndRecommendModel) getModel()).isBookInfoMode()) {
            new BookInfoTask(((EndRecommendContract.EndRecommendModel) getModel()).getBookId(), new RecommendDataCallback(this))
                    .execute(bookId);
        } else {
            new GuessLikeTask(bookId, new RecommendListCallback(this)).execute(bookId);
        }
    }

    /**
     * 访问相关推荐页面
     */
    @Override
    public void openRecommend(RecommendBook item) {

        String id = item.bookId;
        // Items without a name or an id are ignored, so no URL is built for them.
        if (TextUtils.isEmpty(item.bookName) || TextUtils.isEmpty(id)) {
            return;
        }

        NetWriter netWriter = new NetWriter();
        netWriter.append("id", id);

        netWriter.append("dstat", false);

        // Builds the address for protocol 8001, carrying the id and dstat=false parameters.
        String recommendBookUrl = netWriter.url(8001);
        Utils.openChangduHome((Context) getView(), recommendBookUrl);
    }

    @Override
    public boolean hasMoreData() {
        return ((EndRecommendContract.EndRecommendModel) getModel()).hasMoreData();
    }

    @Override
    public void showRecommendList() {
        ((EndRecommendContract.EndRecommendView) getView()).showRecommendList(((EndRecommendContract.EndRecommendModel) getModel()).getRecommendList());
    }

    @Override
    public void showError(String error) {
        ((EndRecommendContract.EndRecommendView) getView()).showError(error);
    }

    @Override
    public void hideLoading() {
        ((EndRecommendContract.EndRecommendView) getView()).hideLoading();
    }

    @Override
    public void showEmpty() {
        ((EndRecommendContract.EndRecommendView) getView()).showEmpty();
    }

    @Override
    public void setShowAll(boolean showAll) {
        ((EndRecommendContract.EndRecommendModel) getModel()).setShowAll(showAll);
    }

    @Override
    public void shareRecommend() {
        initShareListener();
        // The first four entries go to setShareContent, so the array must hold at least four.
        String[] shareArgs = ((EndRecommendContract.EndRecommendModel) getModel()).getShareArgs();
        ShareParams shareInfo = new ShareParams();
        shareInfo.setBookId(((EndRecommendContract.EndRecommendModel) getModel()).getBookId());
        shareInfo.setShareType(1);
        // share
        ShareDownUpActivity.setShareContent(shareArgs[0], shareArgs[1], shareArgs[2], shareArgs[3],
                0, shareInfo);
        ShareDownUpActivity.shareWithListener((Activity)getView(), shareHelper);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the model's list directly, so it must be within the list's bounds. A
        // null entry is skipped.
        RecommendBook item = (RecommendBook) ((EndRecommendContract.EndRecommendModel) getModel()).getRecommendList().get(position);
        if (item != null) {
            // The click event is recorded before navigation, on both the href path and the
            // fallback path.
            StatisticsHelper.track((Context) getView(), "20023", "文本阅读_菜单_尾页推荐1（猜你喜欢）");
            // An item with an href is dispatched as it is. Otherwise openRecommend builds the
            // address from the item's id.
            if (TextUtils.isEmpty(item.href)) {
                openRecommend(item);
            } else {
                Utils.dispatchNdAction((Activity) getView(), item.href, true);
            }
        }
    }

    private void initShareListener() {
        shareHelper = new ShareResultListener(this);
    }


}
