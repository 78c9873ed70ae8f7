/*
 * Drives the video play screen for one book. reportEvent starts two independent loads, play info
 * and chapter list, and each result is stored in the PlayListModel. After either result the
 * presenter tries playSavedChapter, which starts playback only once both book data and a nonempty
 * chapter list exist. Chapter lists are read first from a local cache. The network pull is given a
 * backup path, and a nonempty backup replaces the cache on the next load. Progress, preferences
 * and shelf entries go through VideoHelper, and a Timer adds books that are not on the shelf after
 * a delay.
 */
package com.tormelin.video;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.file.FileBytes;
import com.tormelin.video.timing.TimeWindow;
import com.tormelin.zone.ndaction.ToVoiceCartoonNdaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

class VideoPlayPresenter extends BasePresenter implements VideoContract.VideoPresenter {
    /**
     * One timer per presenter, cancelled in onDestroy; within this class its only task is the
     * delayed shelf add.
     */
    private Timer refreshTimer = new Timer();

    @Override
    public BaseModel createModel() {
        return this.newModel();
    }

    public VideoPlayPresenter(VideoContract.VideoView view) {
        super(view);
    }

    @Override
    public void setPlaybackSpeed(int speed) {
    }

    @Override
    public void onDestroy() {
        // Cancelling drops a pending shelf add when the screen closes before the delay ends. A
        // cancelled Timer cannot schedule again, so reportEvent must not run after this.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestore(Bundle bundle) {
    }

    /**
     * Model factory used by createModel; every cast of getModel() to VideoDataView in this class
     * relies on it returning that type.
     */
    public VideoContract.VideoDataView newModel() {
        return new PlayListModel();
    }

    /**
     * The view receives the book data before any setPlayingItem that playSavedChapter may trigger.
     */
    private void applyPlayingInfo() {
        VideoDataModel data = ((VideoContract.VideoDataView) this.getModel()).getBookData();
        ((VideoContract.VideoView) this.getView()).setModel(data);
        this.playSavedChapter();
    }

    /**
     * Starts everything for one book. The book id is parsed with Long.parseLong for
     * setCurrentPosition, so a non-numeric id throws before any load begins. The stat is stored as
     * the title used by later chapter requests.
     */
    @Override
    public void reportEvent(String bookId, String stat) {
        ((VideoContract.VideoDataView) this.getModel()).setCurrentPosition(Long.parseLong(bookId));
        ((VideoContract.VideoDataView) this.getModel()).setTitle(stat);
        // Play info and the chapter list load independently, and either may finish first; each
        // completion path tries to start playback.
        this.loadPlayInfo(bookId, stat);
        this.loadChapterList(bookId, stat);
        // The shelf check uses the raw book id. If book data has not loaded when the RefreshTask
        // fires, addToShelf does nothing.
        if (!this.isOnShelf(bookId)) {
            // books not on the shelf yet get added after three minutes
            this.refreshTimer.schedule(new RefreshTask(this), 180000L);
        }

    }

    @Override
    public void selectChapter(int index) {
        Logger.e("======================chooseItem");
        List<ChapterItem> chapters = ((VideoContract.VideoDataView) this.getModel()).getChapters();
        // A missing list or an out-of-range index, such as -1 or one at or past the size, is
        // ignored without feedback.
        if (index > -1 && chapters != null && chapters.size() > index) {
            ChapterItem item = (chapters.get(index));
            // Must run before startPlayItem, which clears the new flag that markChapterRead
            // checks; reversed, the read state would never be saved.
            this.markChapterRead(item);
            this.startPlayItem(item);
            ((VideoContract.VideoDataView) this.getModel()).setCurrentIndex(index);
        }

    }

    /**
     * Saves this chapter's id under the book id only when the chapter is flagged new and book data
     * exists. ChapterItem.hasUnread compares against this saved id.
     */
    public void markChapterRead(ChapterItem item) {
        VideoDataModel data = ((VideoContract.VideoDataView) this.getModel()).getBookData();
        if (item.isShowNew() && data != null) {
            VideoHelper.savePref(data.getBookId(), item.getId());
        }

    }

    public void startPlayItem(ChapterItem item) {
        Logger.e("======================setPlayingItem====impl");
        // Clearing the flag hides the unread marker for this entry in the current list, whatever
        // was saved to preferences.
        item.setShowNew(false);
        ((VideoContract.VideoView) this.getView()).setPlayingItem(item);
        ((VideoContract.VideoDataView) this.getModel()).setCurrentChapter(item);

        // Any exception here is printed and swallowed, including the one from a null
        // getBookData(), so the view and model updates above remain in place.
        try {
            BookChapterRequest.requestChapterData(((VideoContract.VideoDataView) this.getModel()).getBookData().getBookId(), BookChapterRequest.DO_TYPE_TWO, BookChapterRequest.TYPE_FIVE, ((VideoContract.VideoDataView) this.getModel()).getTitle(), item.getId(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportProgress(long position, long duration) {
        VideoDataModel data = ((VideoContract.VideoDataView) this.getModel()).getBookData();
        ChapterItem item = ((VideoContract.VideoDataView) this.getModel()).getCurrentChapter();
        // Nothing is saved until a chapter is current, book data exists and duration is positive.
        // A zero duration never reaches the history database.
        if (item != null && data != null && duration > 0L) {
            String bookId = data.getBookId();
            VideoHelper.reportProgress(bookId, position, duration, item.getName(), ToVoiceCartoonNdaction.buildNdAction(data.getBookId()), item.getId(), item.getIndex(), data.getBookName(), "");
        }

    }

    @Override
    public boolean isAutoPlay() {
        // Auto-plays when the book is on the shelf, or when book data is not loaded yet, since
        // isCurrentOnShelf treats that as on the shelf. Otherwise the view is refreshed and false
        // is returned.
        if (this.isCurrentOnShelf()) {
            return true;
        } else {
            ((VideoContract.VideoView) this.getView()).refresh();
            return false;
        }
    }

    @Override
    public void addToShelf() {
        // Reached from the Timer thread through RefreshTask; with no book data yet it does
        // nothing.
        if (((VideoContract.VideoDataView) this.getModel()).getBookData() != null) {
            VideoHelper.reportPlayStart(((VideoContract.VideoDataView) this.getModel()).getBookData().getBookId(), ((VideoContract.VideoDataView) this.getModel()).getBookData().getBookName(), (((VideoContract.VideoDataView) this.getModel()).getBookData()).getResponse().CoverUrl, ToVoiceCartoonNdaction.buildNdAction(((VideoContract.VideoDataView) this.getModel()).getBookData().getBookId()), (((VideoContract.VideoDataView) this.getModel()).getBookData()).getResponse().authorName);
        }

    }

    @Override
    public void onPlaybackEnded() {
        ChapterItem current = ((VideoContract.VideoDataView) this.getModel()).getCurrentChapter();
        List<ChapterItem> chapters = ((VideoContract.VideoDataView) this.getModel()).getChapters();
        if (chapters != null) {
            // indexOf returns -1 when no chapter is current, so next becomes 0 and the first
            // chapter plays. With 5 chapters and the current one at index 4, next is 5, which
            // equals the size, so nothing starts.
            int next = chapters.indexOf(current) + 1;
            if (next < chapters.size()) {
                this.selectChapter(next);
            }
        }

    }

    private boolean isCurrentOnShelf() {
        VideoDataModel data = ((VideoContract.VideoDataView) this.getModel()).getBookData();
        // Missing book data counts as on the shelf.
        return data != null ? this.isOnShelf(data.getBookId()) : true;
    }

    private boolean isOnShelf(String bookId) {
        // Looks the book id up through findItemByName; any non-null result counts as on the shelf.
        return BookShelfItemHelper.findItemByName(bookId) != null;
    }

    public void loadPlayInfo(String bookId, String stat) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        // Empty stat falls back to the same default as PlayListModel.getTitle.
        writer.append("dstat", TextUtils.isEmpty(stat) ? BookChapterRequest.BOOK_TYPE_DEFAULT : stat);
        String url = writer.url(31010);
        // One cache file per book under the app cache directory's soundcomic folder; it is also
        // read when offline.
        String cachePath = ((VideoContract.VideoView) this.getView()).getContext().getCacheDir() + "/soundcomic/" + bookId;
        DataPullover pullover = new DataPullover();
        // Online, the result arrives through PlayInfoCallback. Offline, the cache read goes
        // straight to onPlayInfoLoaded, which shows a network error toast if the read yields null.
        if (DownloadManager.isNetworkAvailable()) {
            pullover.pull(DataPullover.Protocol.ACT, 31010, url, ProtocolData.Response_31010.class, null, cachePath, new PlayInfoCallback(this), true);
        } else {
            this.onPlayInfoLoaded(pullover.readCache(DataPullover.Protocol.ACT, ProtocolData.Response_31010.class, cachePath));
        }

    }

    /**
     * Chooses the local chapter list. A nonempty backup, the target of an earlier network pull, is
     * promoted by deleting the cache file and renaming the backup into its place; otherwise the
     * cache file's content is used. The choice goes to onChapterListLoaded at once, so a local
     * list can start playback before the network answers. It is then returned for its md5.
     */
    private ProtocolData.Response_31011 loadChapters(String bookId, String cachePath, String backupPath, DataPullover pullover) {
        ProtocolData.Response_31011 cached = pullover.readCache(DataPullover.Protocol.ACT, ProtocolData.Response_31011.class, cachePath);
        ProtocolData.Response_31011 backup = pullover.readCache(DataPullover.Protocol.ACT, ProtocolData.Response_31011.class, backupPath);
        if (backup != null && backup.chapterList.size() > 0) {
            FileBytes.deleteFile(cachePath);
            FileBytes.renameFile(backupPath, cachePath);
        } else {
            backup = cached;
        }

        this.onChapterListLoaded(bookId, backup);
        return backup;
    }

    private void loadChapterList(String bookId, String stat) {
        // The book id is appended straight to "chapters", so book 42 uses soundcomic/chapters42.
        String cachePath = ((VideoContract.VideoView) this.getView()).getContext().getCacheDir() + "/soundcomic/chapters" + bookId;
        String backupPath = cachePath + ".bak";
        DataPullover pullover = new DataPullover();
        ProtocolData.Response_31011 response = this.loadChapters(bookId, cachePath, backupPath, pullover);
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("dstat", TextUtils.isEmpty(stat) ? BookChapterRequest.BOOK_TYPE_DEFAULT : stat);
        writer.append("pi", 0);
        writer.append("ps", 10000);
        // The local list's md5 is sent as RecordMd5 only when a local list was found.
        if (response != null) {
            writer.append("RecordMd5", response.md5);
        }

        String url = writer.url(31011);
        // Offline, only the local list from loadChapters is used. Online, the result is pulled to
        // the backup path and reaches onChapterListLoaded through ChapterListCallback.
        if (DownloadManager.isNetworkAvailable()) {
            pullover.pull(DataPullover.Protocol.ACT, 31011, url, ProtocolData.Response_31011.class, null, backupPath, new ChapterListCallback(this, bookId), true);
        }

    }

    void onPlayInfoLoaded(ProtocolData.Response_31010 response) {
        // Only resultState 10000 builds book data; a non-null response with another state is
        // dropped without a toast.
        if (response != null && response.resultState == 10000) {
            VideoDataModel data = new VideoDataModel(response);
            ((VideoContract.VideoDataView) this.getModel()).setBookData(data);
            this.applyPlayingInfo();
        }

        if (response == null) {
            ToastUtil.show(R.string.net_connect_error_video);
        }

    }

    void onChapterListLoaded(String bookId, ProtocolData.Response_31011 response) {
        if (response != null && response.resultState == 10000) {
            // An empty list is skipped only when chapters are already held, so a cached list
            // survives an empty network answer. With none held, the empty list is stored and
            // shown, and playSavedChapter then does nothing.
            if (this.isChapterListEmpty(response)) {
                return;
            }

            // Each entry is wrapped with the book id so its unread check can read that book's
            // saved preference.
            List<ChapterItem> items = new ArrayList<>();

            for (int i = 0; i < response.chapterList.size(); ++i) {
                items.add(new ChapterItem(bookId, (response.chapterList.get(i))));
            }

            ((VideoContract.VideoDataView) this.getModel()).setChapters(items);
            ((VideoContract.VideoView) this.getView()).showChapters(items);
            this.playSavedChapter();
        }

    }

    private boolean isChapterListEmpty(ProtocolData.Response_31011 response) {
        return ((VideoContract.VideoDataView) this.getModel()).getChapters() != null && response.chapterList.size() == 0;
    }

    /**
     * Resumes from saved history. It finds the chapter whose id matches the saved label, ignoring
     * case, sets its position to the saved start time and plays it. With no saved label, or a
     * label matching no chapter, the first chapter plays from its current position field.
     */
    private void playSavedChapter() {
        Logger.e("======================startPlayItem====getModel().getChapters()=" + ((VideoContract.VideoDataView) this.getModel()).getChapters());
        VideoDataModel data = ((VideoContract.VideoDataView) this.getModel()).getBookData();
        if (((VideoContract.VideoDataView) this.getModel()).getChapters() != null && ((VideoContract.VideoDataView) this.getModel()).getChapters().size() > 0 && data != null) {
            TimeWindow progress = VideoHelper.loadProgressInfo(data.getBookId());
            // TextUtils.isEmpty treats null and empty labels alike, and both mean no saved
            // chapter.
            if (!TextUtils.isEmpty(progress.label)) {
                ChapterItem last = ((VideoContract.VideoDataView) this.getModel()).getChapters().get(((VideoContract.VideoDataView) this.getModel()).getChapters().size() - 1);

                for (ChapterItem item : ((VideoContract.VideoDataView) this.getModel()).getChapters()) {
                    if (item.getId().equalsIgnoreCase(progress.label)) {
                        // Example: a saved start of 125000 on chapter "7" sets position 125000. If
                        // chapter 7 is the last in the list and isWithinTolerance holds, the next
                        // lines reset it to 0.
                        item.position = progress.startTime;
                        // the last chapter played to its end starts over
                        if (last.getId().equalsIgnoreCase(progress.label) && progress.isWithinTolerance()) {
                            item.position = 0L;
                        }

                        // Returning after the first match means that, with duplicate ids, only the
                        // earliest chapter in the list plays.
                        this.startPlayItem(item);
                        return;
                    }
                }

                this.startPlayItem((ChapterItem) ((VideoContract.VideoDataView) this.getModel()).getChapters().get(0));
            } else {
                this.startPlayItem((ChapterItem) ((VideoContract.VideoDataView) this.getModel()).getChapters().get(0));
            }

        }
    }
}
