/*
 * Drives the chapter list screen for a voice book. It fetches a page of chapters through
 * ChapterPullCallback, works out each chapter's download state in ChapterStateTask, and turns taps
 * into download-service calls or into a selected-chapter result for the activity. handleIntent
 * must run first to set bookId and currentIndex. bindDownloadService provides downloadService,
 * which the task classes and the state-5 delete use, and VoiceDownloadCallback pushes live state
 * changes back into chapters. release unregisters that callback and nulls activity, and the
 * callback checks for that null before it touches anything.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.tormelin.AppConfig;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.data.DataPullover;
import com.tormelin.download.DownloadCallback;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceConnectionHelper;
import com.tormelin.download.url.DownloadAuth;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.zone.ResourceTypeParser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * voice chapter table presenter
 *
 */
public class VoiceChapterPresenter extends BaseChapterPresenter<VoiceChapterItem> {
    /**
     * Set by ChapterPullCallback on every response, whatever its resultState.
     */
    ProtocolData.Response_1009 bookResponse;
    /**
     * Replaced by ChapterPullCallback with a new list for each page; VoiceDownloadCallback changes
     * these items in place.
     */
    List<VoiceChapterItem> chapters;
    /**
     * Nulled by release; the download callbacks stop working once it is null.
     */
    VoiceBookCategoryActivity activity;

    /**
     * Read from the intent. It selects protocol 3016 instead of 1009, turns on the waiting
     * indicator, and picks the cover's resource type and URL argument.
     */
    boolean vipMode = false;

    /**
     * Set by DownloadServiceConnection once the bound service is ready; it is null until then.
     */
    IDownloadService downloadService = null;

    VoicePathResolver pathResolver;
    private NetworkState networkState;

    /**
     * Overwritten in the constructor from VoiceConfig. Every lookup falls back to voice 0 when
     * this index fails.
     */
    private int voiceIndex = 1;

    public VoiceChapterPresenter(VoiceBookCategoryActivity activity) {
        this.activity = activity;
        vipMode = activity.getIntent().getBooleanExtra(RealVoiceActivity.EXTRA_VIP_MODE, false);
        voiceIndex = VoiceConfig.getQualityIndex();
        pathResolver = new VoicePathResolver(activity);
        networkState = NetworkStateFactory.create(activity);
    }

    @Override
    public void fetchChapters(int pi, int ps) {
        int protocol;
        if (vipMode) {
            // In VIP mode, ChapterPullCallback hides the waiting indicator that is shown here.
            protocol = 3016;
            activity.showWaiting(1);
        } else {
            protocol = 1009;
        }

        NetWriter netWriter = new NetWriter();
        // The book id is sent under both BookId and albumid.
        netWriter.append("BookId", bookId);
        netWriter.append("albumid", bookId);
        netWriter.append("pi", pi);
        netWriter.append("ps", ps);
        String url = netWriter.url(protocol);

        DataPullover pullover = new DataPullover();
        // Note the argument order: ps comes before pi, which matches the pageSize, curPage order
        // of getVoiceCachePath, so the cache file is named bookId_ps_pi.
        String localPath = VoiceFileUtils.getVoiceCachePath(activity, bookId, ps, pi);
        ChapterPullCallback callback = new ChapterPullCallback(this, pullover);
        pullover.pull(DataPullover.Protocol.ACT, protocol, url,
                ProtocolData.Response_1009.class, null, localPath, callback, true, true);
    }

    // STATE:1.未下载 2.下载中 3.等待下载 4.暂停下载 5.下载完成
    /**
     * find chapter local state
     */
    class ChapterStateTask extends AsyncTask<Void, Void, List<VoiceChapterItem>> {

        private List<VoiceChapterItem> chapters;
        /**
         * Held weakly, so a finished activity is not kept alive; doInBackground and onPostExecute
         * both return early once it has been collected.
         */
        WeakReference<VoiceBookCategoryActivity> activityRef;

        public ChapterStateTask(VoiceBookCategoryActivity activity, List<VoiceChapterItem> chapters) {
            this.chapters = chapters;
            activityRef = new WeakReference<VoiceBookCategoryActivity>(activity);
        }

        @Override
        protected List<VoiceChapterItem> doInBackground(Void... params) {
            if (activityRef.get() == null)
                return null;

            // One database read serves the whole scan; each chapter is matched against this list
            // below.
            List<DownloadData> downloading = DbManager.getBookmarkDb().getAll();

            boolean allowed = networkState.isAllowed();

            for (VoiceChapterItem chapter : chapters) {
                // 未下载(默认状态)
                chapter.state = 1;

                // 本地文件
                String voiceUrl;
                try {
                    voiceUrl = chapter.chapterInfo.voices.get(voiceIndex).voice_url;
                } catch (Exception e) {
                    voiceUrl = chapter.chapterInfo.voices.get(0).voice_url;
                }
                // The key is the decimal hashCode of the voice URL, and an empty URL gives "".
                // startDownload uses this key as the pack name, and VoiceDownloadCallback matches
                // events by it.
                chapter.downloadKey = StringUtil.isEmpty(voiceUrl) ? "" : String.valueOf(voiceUrl.hashCode());

                // 当前章节标记
                chapter.current = chapter.chapterInfo.index.equalsIgnoreCase(String.valueOf(currentIndex));
                // current is true when the chapter's index string equals currentIndex, ignoring
                // case (for example "12" for 12). Only the current chapter can be playable, and
                // only while the network state allows it.
                chapter.playable = chapter.current && allowed;

                // 下载状态检查
                boolean downloadItem = false;
                // Download records are matched by voice name, which startDownload sets to the
                // voice URL.
                for (DownloadData download : downloading) {
                    if (download.getVoiceName().equals(voiceUrl)) {
                        downloadItem = true;
                        // Service status 0 maps to downloading (2), 1 to paused (4), 2 to done
                        // (5), and 3 or 4 to waiting (3). Any other status leaves state 1 but
                        // still counts as a matched record.
                        switch (download.getStatus()) {
                            case 0:
                                chapter.state = 2;
                                break;
                            case 1:
                                chapter.state = 4;
                                break;
                            case 2:
                                chapter.state = 5;
                                break;
                            case 3:
                            case 4:
                                chapter.state = 3;
                                break;
                        }
                        break;
                    }
                }

                // 未下载
                if (!downloadItem) {
                    // 增加本地文件检查
                    File localFile = new File(pathResolver.resolvePath(voiceUrl));
                    // Checked only when no download record matched; an existing file at the
                    // resolved path then counts as done (state 5).
                    if (localFile.exists()) {
                        chapter.state = 5;
                    }
                }
            }
            // Returns the same item objects, changed in place.
            return chapters;
        }

        @Override
        protected void onPostExecute(List<VoiceChapterItem> result) {
            if (activityRef.get() == null)
                return;

            super.onPostExecute(result);
            // Runs on the UI thread; the activity redraws the whole list.
            activityRef.get().updateChapters(result);
        }
    }

    void checkDownloadStates(List<VoiceChapterItem> chapters) {
        // Starts a new background scan; the activity is updated when the scan finishes.
        new ChapterStateTask(activity, chapters).execute();
    }

    /**
     * chapter state clicked
     */
    @Override
    public void onChapterStateChanged(VoiceChapterItem chapter) {
        long start = Calendar.getInstance().getTimeInMillis();

        // Only states 1, 2, 4 and 5 react here; a waiting chapter (state 3) is just redrawn.
        switch (chapter.state) {
            case 1:
                // The chapter dialog is shown instead when this book still needs the no-Wi-Fi
                // prompt and downloads are not authorized.
                if (VoiceConfig.needNoWifiPrompt(bookId + RealVoiceActivity.BOOK_SUFFIX) && !DownloadAuth.getInstance().isAuthorized()) {
                    activity.showChapterDialog(chapter, false);
                } else {
                    startDownload(chapter);
                }
                break;

            case 2:
                new StopDownloadTask(this, chapter).execute();
                // The state is set at once, without waiting for the task; the service callbacks
                // overwrite it later.
                chapter.state = 4;
                break;

            case 4:
                new PauseDownloadTask(this, chapter).execute();
                // PauseDownloadTask starts the service task, so a paused chapter moves to waiting.
                chapter.state = 3;
                break;

            // Deletes the local audio file and its download record, and returns the chapter to
            // "not downloaded".
            case 5:
                String voiceUrl;
                try {
                    voiceUrl = chapter.chapterInfo.voices.get(voiceIndex).voice_url;
                } catch (Throwable e) {
                    voiceUrl = chapter.chapterInfo.voices.get(0).voice_url;
                }

                File file = new File(pathResolver.resolvePath(voiceUrl));
                if (file.exists()) {
                    file.delete();
                }
                try {
                    // deleteTask is skipped while the service is not bound, but the file is
                    // already deleted and the state still resets.
                    if (downloadService != null)
                        downloadService.deleteTask(19, chapter.downloadKey);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                chapter.state = 1;
                break;
        }

        // Every branch, including state 3, ends with a full list redraw.
        refreshChapterList();

        if (AppConfig.DEBUG)
            Logger.e("time use in state change:" + (Calendar.getInstance().getTimeInMillis() - start));
    }

    private void refreshChapterList() {
        activity.updateChapters(chapters);
    }

    /**
     * 开始下载任务
     */
    @Override
    public void startDownload(VoiceChapterItem chapter) {

        super.startDownload(chapter);

        DownloadData data = new DownloadData();
        data.setType(19);

        // Falls back to voice 0 when voiceIndex is not a valid index into voices.
        String voiceUrl;
        try {
            voiceUrl = chapter.chapterInfo.voices.get(voiceIndex).voice_url;
        } catch (Exception e) {
            voiceUrl = chapter.chapterInfo.voices.get(0).voice_url;
        }
        data.setVoiceName(voiceUrl);
        data.setName(chapter.chapterInfo.name);
        // The file path and the voice name both come from the same voice URL, and the pack name is
        // the downloadKey that the callbacks match on.
        data.setFilePath(pathResolver.resolvePath(voiceUrl));
        data.setPackName(chapter.downloadKey);

        File file = new File(new VoicePathResolver(activity).resolvePath(voiceUrl));
        // If the file already exists, nothing is registered and the chapter's state is left as it
        // was.
        if (!file.exists()) {
            new StartDownloadTask(this, data).execute();

            chapter.state = 3;
        }
    }

    /**
     * 点击章节
     */
    @Override
    public void onChapterClicked(VoiceChapterItem chapter) {
        // Tapping the current chapter while the network is allowed returns a null chapter; every
        // other tap goes through playLocalChapter.
        if (chapter.current)
            if (networkState.isAllowed())
                returnSelectedChapter(null);
            else
                playLocalChapter(chapter);
        else
            playLocalChapter(chapter);
    }

    private void playLocalChapter(VoiceChapterItem chapter) {
        String voiceUrl;
        try {
            voiceUrl = chapter.chapterInfo.voices.get(voiceIndex).voice_url;
        } catch (Exception e) {
            voiceUrl = chapter.chapterInfo.voices.get(0).voice_url;
        }
        String localPath = pathResolver.resolvePath(voiceUrl);
        // The dialog appears only when the no-Wi-Fi prompt is due, the audio is not on disk and
        // downloads are not authorized; otherwise the chapter is returned to the caller.
        if (VoiceConfig.needNoWifiPrompt(bookId + RealVoiceActivity.BOOK_SUFFIX)
                && !new File(localPath).exists() && !DownloadAuth.getInstance().isAuthorized()) {
            activity.showChapterDialog(chapter, true);
        } else
            returnSelectedChapter(chapter.chapterInfo);
    }

    private void returnSelectedChapter(ProtocolData.Response_1009_PandaChapterInfoForBinary chapter) {
        Intent intent = new Intent();
        // Result extra "selectChapter"; its value is null when it comes from onChapterClicked on
        // the current chapter.
        intent.putExtra("selectChapter", chapter);
        activity.setResultAndFinish(intent);
    }

    /**
     * chapter auncher clicked
     */
    @Override
    public void onChapterAction(VoiceChapterItem chapter, boolean online) {
        // Online, the chapter is returned directly. Offline, its download starts only from state
        // 1, and then the list is redrawn.
        if (online) {
            returnSelectedChapter(chapter.chapterInfo);
        } else {
            if (chapter.state == 1) {
                startDownload(chapter);
            }
            refreshChapterList();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        int pageSize = 100;
        bookId = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_ID);
        currentIndex = intent.getIntExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, 0);
        // Uses currentIndex as read from the intent. For example,
        // 250 gives (249)/100+1 = 3, and 0 gives -1/100 = 0, so page 1.
        int pageIdx = (currentIndex - 1) / pageSize + 1;
        bookName = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_NAME);
        coverUrl = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_COVER);
        author = intent.getStringExtra(RealVoiceActivity.EXTRA_AUTHOR);
        // The page size is fixed at 100 here, overriding any value given to setParams.
        this.pageSize = 100;
        fetchChapters(pageIdx, this.pageSize);
    }

    private int pageSize;
    private int currentIndex;

    /**
     * Sets the three fields without fetching anything; handleIntent overwrites all three.
     */
    public void setParams(String bookId, int currentIndex, int pageSize) {
        this.bookId = bookId;
        this.currentIndex = currentIndex;
        this.pageSize = pageSize;
    }

    @Override
    public void prepareCover() {
        // The shelf folder is /voice under the storage root, and bookName serves as both file name
        // and introduction. VIP mode picks SPECIAL_CODE_B and URL argument 3; otherwise
        // SPECIAL_CODE_A and 1 are used.
        String bookshelfPath = File.separator + "voice";
        VoiceFileUtils.fetchCoverAsync(activity, bookshelfPath,
                vipMode ? ResourceTypeParser.SPECIAL_CODE_B : ResourceTypeParser.SPECIAL_CODE_A, bookId + RealVoiceActivity.BOOK_SUFFIX, bookName, bookName,
                coverUrl, String.format(VoiceManagerService.URL_FORMAT, bookId, vipMode ? 3 : 1), author);
    }

    boolean serviceBound;
    /**
     * Created together with the presenter; DownloadServiceConnection registers it once the service
     * is ready.
     */
    DownloadCallback downloadListener = new VoiceDownloadCallback(this);
    private ServiceConnectionHelper downloadConnection;

    @Override
    public void bindDownloadService() {
        // One connection object is reused across rebinds; serviceBound keeps the bind result for
        // unbindDownloadService.
        if (downloadConnection == null) {
            downloadConnection = new DownloadServiceConnection(this);
        }
        serviceBound = ServiceBindHelper.getInstance().bind(
                activity.getApplicationContext(),
                DownloadManagerService.class, null, downloadConnection,
                Context.BIND_AUTO_CREATE, true);
    }

    @Override
    public void unbindDownloadService() {
        // The last argument is true when the bookmark database reports no downloads left.
        if (serviceBound) {
            ServiceBindHelper.getInstance().unbind(activity.getApplicationContext(),
                    DownloadManagerService.class, downloadConnection,
                    !DbManager.getBookmarkDb().hasDownloads());
        }

    }

    /**
     * 该章正在下载，需要即时同步状态
     */
    final void notifyChapterUpdate(VoiceChapterItem chapter) {
        // Redraws a single chapter; the download callbacks call it after changing an item.
        activity.notifyChapterChanged(chapter);
    }

    @Override
    public void release() {
        try {
            // Unregisters by passing null when a service is held; activity is then nulled, which
            // makes the callbacks return early.
            if (downloadService != null)
                downloadService.registerCallback(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        activity = null;
    }
}
