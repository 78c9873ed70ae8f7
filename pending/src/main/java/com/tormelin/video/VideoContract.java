/*
 * Declares the MVP contract for the video screen. The view shows chapter lists and refreshes. The
 * data model holds the title, chapters, book data, current chapter, page and position. The
 * presenter handles chapter selection, playback end, adding to the shelf, event and progress
 * reports, and speed changes. Listeners such as PlayerCallbackAdapter and ShelfDialogListener cast
 * the activity's presenter to VideoPresenter, so that presenter must implement it.
 */
package com.tormelin.video;

import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.player.model.VideoDataSource;
import com.tormelin.player.model.VideoItem;

import java.util.List;

/**
 * Video 模块MVP契约类 - 包含View、Presenter和Model接口
 */
public interface VideoContract {

    /**
     *
     * @param <B> 数据源类型
     * @param <T> 条目类型
     */
    interface VideoView<B extends VideoDataSource<T>, T extends VideoItem>  extends MvpView {

        void showChapters(List<ChapterItem> chapters);
        void refresh();
        void setPresenter(B t);
        void setModel(T t);
    }

    interface VideoDataView extends BaseModel {
        void setTitle(String title);
        void setChapters(List<ChapterItem> chapters);
        void setBookData(VideoDataModel data);
        void setCurrentChapter(ChapterItem chapter);
        ChapterItem getCurrentChapter();
        List<ChapterItem> getChapters();
        VideoDataModel getBookData();
        int getTotalPages();
        int getCurrentPage();
        String getTitle();
        void setCurrentPosition(long position);
        void setCurrentIndex(int idx);
    }


    interface VideoPresenter extends MvpPresenter {
        void selectChapter(int index);
        void onPlaybackEnded();
        void addToShelf();
        boolean isAutoPlay();
        void reportEvent(String eventName, String eventParams);
        void reportProgress(long position, long duration);
        void setPlaybackSpeed(int idx);
    }
}
