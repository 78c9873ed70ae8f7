/*
 * Declares the three roles of the web comic reader. ReadModel keeps book, chapter and detail
 * state, ReadPresenter runs requests and navigation, and ReadView is what the presenter may drive
 * on screen. CartoonWebReadActivity implements ReadView and creates CartoonWebReadPresenter, which
 * builds a ReadModelImpl as its model, so calls go from view to presenter to model and back
 * through these interfaces.
 */
package com.tormelin.mvp.webcartoon;

import android.app.Activity;

import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

public class CartoonWebContract {

    public interface ReadModel extends BaseModel {

        void setBookId(String bookid);

        String getBookId();

        String getBookName();

        void setChapterAction(String action);

        String getCoverUrl();

        void setBookName(String bookName);

        String getChapterAction();

        void storeChapterId(String chapterId);

        void setStat(String stat);

        String getAuthorName();

        String getChapterName();

        void setChapter(ProtocolData.Response_118 response);

        String getChapterIndex();

        long getLoadTime();

        void setBookDetail(ProtocolData.Response_119 response_119);

        String getCommentAction();

        String getDetailAction();

        String getStoredChapterId();

        boolean isChapterMissing();

        String getStat();
    }

    public interface ReadPresenter extends MvpPresenter {

        void setLaunchParams(String bookId, String action, String chapterId, String bookName, String fromId);

        void requestChapterAction(int mode);

        void doChapterAction(int mode, String chapterId);

        void addToBookshelf();

        void openComicCategory(Activity activity);

        void refreshShelfState();

        void shareBook();

        boolean isChapterChangeAllowed();

        void openCommentPage();

        void openDetailAction();

        void setChapterId(String chapterId);

        void setBookId(String bookId);

        void setBookName(String name);

        /**
         * The implementation stores its argument as the chapter id, not as an action.
         */
        void setChapterAction(String chapterId);

        /**
         * Returns true when the presenter has handled the url itself, either as a numeric .html
         * chapter page or as an ndaction, and false otherwise.
         */
        boolean isNdActionUrl(String url);

        void bindService2();

        void unbindService2();

        void notifyService();

        boolean canExit();

        void openBookshelfEntry();
    }

    public interface ReadView extends MvpView {

        void showCommentCount(String count);

        void showChapterTitle(String title);

        void loadUrl(String url);

        void showBookshelfDialog(String bookId, String bookName);

        void showMarked();

        void executeAction(String action);
    }
}
