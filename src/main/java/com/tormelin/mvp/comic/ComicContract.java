/*
 * Holds declarations only, so all behaviour lies in the implementing classes. Presenter receives a
 * ComicView and a ComicExpandableListView through its bind methods and talks back through View.
 * Its nested ChapterListener is a separate callback type. PagePresenter and PageView pair up in
 * the same way, with ChapterLoader nested as their callback type. Every interface extends
 * MvpPresenter, MvpView or BaseModel, so each can be passed wherever those bases are expected.
 */
package com.tormelin.mvp.comic;

import android.app.Activity;

import com.tormelin.comic.ComicExpandableListView;
import com.tormelin.comic.ComicView;
import com.tormelin.comicengine.model.ChapterRequester;
import com.tormelin.comicengine.model.ComicBook;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.comicreader.data.ComicInfo;
import com.tormelin.comicreader.data.ComicPageInfo;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Groups the comic model, presenter and page view as interfaces. Model adds nothing to BaseModel.
 * Presenter and View are the comic reader's (ComicPagePresenter, NewComicActivity); PagePresenter
 * and PageView are another version's page reader, which nothing implements.
 */
public class ComicContract {

    /**
     * Empty, so an implementing class only has to meet BaseModel.
     */
    public interface Model extends BaseModel {

    }

    public interface Presenter extends MvpPresenter {

        /**
         * The reader's view and chapter list reach the presenter through these setters rather than
         * its constructor, so a presenter can exist before both are bound.
         */
        void bindView(ComicView comicView);

        void bindListView(ComicExpandableListView listView);

        void restorePosition();

        void goNextPage();

        void goPrevPage();

        void scrollToPage(int chapterIndex);

        void clearLayouts();

        void setChapterRequester(ChapterRequester requester);

        void openCategory(Activity activity);

        void switchLayout();

        boolean checkReadable();

        void finishReading();

        /**
         * Positions are given chapter index first and then page index, here and in setPosition and
         * updatePosition.
         */
        void loadBook(String bookId, String bookUrl, String bookName, int chapterIndex, int pageIndex, String ndAction);

        void applyBookInfo(ProtocolData.Response_119 basicInfo);

        void openVisitUrl();

        void showCurrentHint();

        void createShortcut();

        /**
         * The android.view.View type is written out in full because, inside ComicContract, the
         * simple name View means the nested interface below.
         */
        void setUpdateNotify(boolean checked, android.view.View viewToSelect);

        String currentChapterName();

        void saveProgress();

        void setLayoutMode(int mode);

        void setPosition(int chapterIndex, int pageIndex);

        void setPercent(float value);

        void updatePosition(int chapterIndex, int pageIndex);

        void notifyChapterSelected(ComicBook book, int chapterIndex);

        void redrawPage();

        void reloadBook(String bookId);

        void clearPendingIndex();

        /** Told when key navigation opens a chapter or runs past the first or the last one. */
        interface ChapterListener {
            /**
             * The book comes along with the chapter, so a listener needs no other reference to it.
             */
            void onChapterOpened(ComicBook book, ComicChapter chapter);

            void onPrevChapter();

            void onNextChapter();
        }
    }

    /**
     * Outside code names this interface ComicContract.View; it is unrelated to android.view.View.
     */
    public interface View extends MvpView {

        void showNoNextChapter();

        void showNoPrevChapter();

        void showChapter(ComicBook book, ComicChapter chapter);

        void setLayoutMode(int mode);

        void showBuyDialog(String bookId, String bookName);

        void showTipText(String text);

        void showErrorPage();

        void setCommentCount(int count);

        void setUpdateRemind(boolean remind);

        void refreshLayer();

        void showEndPage();

        /**
         * The page index and page count come before the chapter index and chapter name.
         */
        void showPageInfo(int pageIndex, int pageCount, int chapterIndex, String chapterName);
    }

    /**
     * Declares no methods in common with Presenter beyond its MvpPresenter base, apart from its
     * own bindView, so an object that meets both must implement each set.
     */
    public interface PagePresenter extends MvpPresenter {

        void loadData();

        void onChapterSelected(ComicChapter chapter, int index);

        void setScale(float scale);

        void onPageSelected(int index);

        void onScroll(int l, int t);

        void requestChapter(String bookId,String chapterId,String currencyId,int discount,int area,String url);

        void onInfoLoaded(ComicInfo i);

        void refresh();

        void onRetry();

        void bindView(ComicView comicView);

        void bindList(ComicExpandableListView comicExpandableListView);

        String getSource();

        void onUrlChanged(String url);

        void onClick();

        void onResume();

        void onPause();

        void attachActivity(Activity activity);

        void onIndexChanged(int page);

        void onRangeChanged(int from, int to);

        /**
         * Also written with the full android.view.View name, for the same shadowing reason as
         * setUpdateNotify.
         */
        void onToggle(boolean isChecked, android.view.View v);

        boolean isLoaded();

        void onResponse(ProtocolData.Response_119 response_119);

        void onStart();

        void onStop();

        void onBack();

        /**
         * As a member of an interface, ChapterLoader is implicitly public and static, so it needs
         * no presenter instance and is named ComicContract.PagePresenter.ChapterLoader.
         */
        interface ChapterLoader {
            void reset();
            /**
             * update pairs a chapter with one ComicPageInfo; reset and load take no arguments, so
             * the loader itself must keep whatever they work on.
             */
            void update(ComicChapter chapter, ComicPageInfo pageInfo);
            void load();
        }

        void onDestroy();

        void onFinish();
    }

    /**
     * Unlike View, this interface declares both setLoading(boolean) and separate showLoading and
     * hideLoading calls.
     */
    public interface PageView extends MvpView {

        void showPage(ComicChapter chapter, ComicPageInfo comicPageInfo);

        void showImage(String url, String ext);

        void showLoading();

        void setCurrentPage(int page);

        void showChapterInfo(int bottom, int total, int limitPoint, String data);

        void showProgress(int total);

        void hideLoading();

        void showNetworkError();

        void showMessage(String message);

        void showEmpty();

        void refreshPage();

        void setLoading(boolean loading);
    }
}
