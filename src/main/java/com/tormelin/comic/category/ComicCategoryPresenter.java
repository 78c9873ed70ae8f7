/*
 * Drives the comic chapter-category screen. It builds paged chapter-list requests (protocol 117),
 * serves them from the network or a local cache, stores replies in the model and asks the view to
 * render them. Opening a chapter either launches the single-buy screen or dispatches the chapter's
 * read action. It also binds to the download service and fetches each chapter's download URLs
 * (protocol 20022). Those URLs become hidden download tasks keyed by URL hash, and service
 * callbacks are reflected as holder states in the list. startDownloadService must run and the
 * connection must be ready before prepareDownloads, pauseTasks or cancelTasks use downloadService.
 */
package com.tormelin.comic.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.ListView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.comic.download.ChapterDownloadHolder;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.data.DataPullover;
import com.tormelin.download.DownloadCallback;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceConnectionHelper;
import com.tormelin.storage.path.ChapterPathInfo;
import com.tormelin.storage.path.DownloadPathBuilder;
import com.tormelin.storage.path.PathContext;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.bookread.ndb.util.NdbHelper;
import com.tormelin.util.ComicUtil;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.file.FileBytes;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComicCategoryPresenter extends BasePresenter implements ComicCategoryContract.Presenter {

    /**
     * Set only by DownloadServiceConnection.onServiceReady and cleared in stopDownloadService;
     * null until the service connects.
     */
    IDownloadService downloadService = null;
    private ServiceConnectionHelper downloadConnection;
    /**
     * Result of the bind call; it prevents binding twice and unbinding when never bound.
     */
    private boolean serviceBound;
    /**
     * One listener instance for the presenter's lifetime, registered with the service each time it
     * connects.
     */
    DownloadCallback downloadListener = new DownloadTaskListener(this);
    /**
     * Shared with ChapterListCallback, which reads the page cache through it on errors.
     */
    DataPullover dataPuller = new DataPullover();

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public ComicCategoryPresenter(ComicCategoryContract.View view) {
        super(view);
    }


    public ComicCategoryContract.Model newModel() {
        return new ComicCategoryModel();
    }

    /**
     * Sets the book id before the chapter id because setChapterId falls back to the book id when
     * the chapter id is empty.
     */
    @Override
    public void initParams(long bookId, String directory, String chapterId, String title) {
        ((ComicCategoryContract.Model) getModel()).setBookId(bookId);
        ((ComicCategoryContract.Model) getModel()).setDirectory(directory);
        ((ComicCategoryContract.Model) getModel()).setChapterId(chapterId);
        ((ComicCategoryContract.Model) getModel()).setTitle(title);
    }

    @Override
    public void loadCurrentPage() {
        // Reloads the page containing the stored position, with the spinner shown.
        loadPage(((ComicCategoryContract.Model) getModel()).getPage(), ((ComicCategoryContract.Model) getModel()).getPageSize());
    }

    @Override
    public void setPosition(int position) {
        ((ComicCategoryContract.Model) getModel()).setPosition(position);
    }

    @Override
    public void requestPage(int page, int pageSize, boolean showWaiting) {
        // Silent refreshes, such as those in onActivityResult, pass false and skip the spinner.
        if (showWaiting) {
            ((ComicCategoryContract.View) getView()).showWaiting();
        }

        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", ((ComicCategoryContract.Model) getModel()).getBookId());
        netWriter.append("pi", page);
        netWriter.append("ps", pageSize);
        String chapter = ((ComicCategoryContract.Model) getModel()).getChapterId();
        // ChapterId is sent only while includeChapterId is true; ChapterListCallback clears the
        // flag once a reply arrives.
        if (!TextUtils.isEmpty(chapter) && ((ComicCategoryContract.Model) getModel()).isIncludeChapterId()) {
            netWriter.append("ChapterId", chapter);
        }

        final String url = netWriter.url(117);
        // The key covers book id, page size and page, so each page of each size is cached
        // separately; the chapter argument is left empty for list pages.
        String cacheKey = ComicUtil.buildCacheKey(ApplicationInit.appContext, "" + ((ComicCategoryContract.Model) getModel()).getBookId(), pageSize, page, "");
        // Offline, the cached copy is used directly without a network attempt.
        if (DownloadManager.isNetworkAvailable()) {
            dataPuller.pull(DataPullover.Protocol.ACT, 117, url.toString(), ProtocolData.Response_117.class, null, cacheKey, new ChapterListCallback(this, cacheKey), true);
            return;
        }
        loadCached(cacheKey);
    }

    void loadCached(String cacheKey) {
        // Reads whatever the last successful pull stored for this key.
        ProtocolData.Response_117 response_117 = dataPuller.readCache(DataPullover.Protocol.ACT, ProtocolData.Response_117.class, cacheKey);

        // Everything below needs a live view, and the spinner is hidden at the end whatever the
        // outcome.
        if (getView() != null) {
            if (response_117 != null) {
                // A cached reply whose resultState is not 10000 is neither rendered nor reported.
                if (10000 == response_117.resultState) {
                    ((ComicCategoryContract.Model) getModel()).setResponse(response_117);
                    updateView();
                }
            } else {
                if (getView() != null) {
                    ((ComicCategoryContract.View) getView()).showError(ResourceUtil.getString(R.string.common_message_netConnectFail));
                }
            }
            ((ComicCategoryContract.View) getView()).hideWaiting();
        }
    }

    @Override
    public void loadPage(int page, int pageSize) {
        requestPage(page, pageSize, true);
    }

    @Override
    public void openChapter(ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo) {
        ((ComicCategoryContract.Model) getModel()).getBookId();
        String chapterId = chapterInfo.Id;
        ((ComicCategoryContract.Model) getModel()).getDirectory();

        // When License is "1" and ComicUtil.hasPurchased is true for the book, the single-buy
        // screen is shown instead of reading.
        if (chapterInfo.License.equals("1") && ComicUtil.hasPurchased("" + ((ComicCategoryContract.Model) getModel()).getBookId())) {
            // Fills the {0} placeholder with the chapter's coin value; for example, "Pay {0}" with
            // Coin "30" becomes "Pay 30".
            String message = ((ComicCategoryContract.Model) getModel()).getResponse().BuyMessageFormat.replace("{0}", chapterInfo.Coin);
            // Started with request code 10000, and the chapter is stored in the model so
            // onActivityResult can dispatch its read action once the screen returns RESULT_OK.
            SingleBuyActivity.start((Activity) getView().getContext(), ((ComicCategoryContract.Model) getModel()).getMulityWMLInfoList(), message, "" + ((ComicCategoryContract.Model) getModel()).getBookId(), chapterInfo.Id, 10000, ((ComicCategoryContract.Model) getModel()).getTitle(), false);
            ((ComicCategoryContract.Model) getModel()).setChapterInfo(chapterInfo);
            return;
        }

        dispatchReadAction(chapterInfo);
    }

    /**
     * Assumes a live view; every caller shown checks getView first.
     */
    final void updateView() {
        ((ComicCategoryContract.View) getView()).renderPage(((ComicCategoryContract.Model) getModel()).getResponse(), ((ComicCategoryContract.Model) getModel()).getPosition(), ((ComicCategoryContract.Model) getModel()).getChapterId());
    }

    @Override
    public void startDownloadService() {
        // Created lazily and reused until stopDownloadService drops it.
        if (downloadConnection == null) {
            downloadConnection = new DownloadServiceConnection(this);
        }
        if (!serviceBound) {
            // BIND_AUTO_CREATE creates the service if it is not already running; the binding uses
            // the application context.
            serviceBound = ServiceBindHelper.getInstance().bindService(getView().getContext().getApplicationContext(), DownloadManagerService.class, null, downloadConnection, Context.BIND_AUTO_CREATE, true);
        }
    }

    @Override
    public void stopDownloadService() {
        if (serviceBound) {
            try {
                // Detaches the listener first; the catch also covers a service that never
                // connected, where downloadService is still null.
                downloadService.registerCallback(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ServiceBindHelper.getInstance().unbindService(((ComicCategoryContract.View) getView()).getContext(), DownloadManagerService.class, downloadConnection, !NdbHelper.isActive());
            // Resetting all three lets a later startDownloadService create a fresh connection and
            // bind again.
            downloadService = null;
            downloadConnection = null;
            serviceBound = false;
        }
    }

    @Override
    public void cancelTasks(String bookId, String chapterId, ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder) {
        // Clearing busy lets updateState apply service callbacks to this holder again.
        holder.busy = false;
        // Only tasks not yet completed are considered: taskIds minus completedIds.
        Collection pauses = new ArrayList<>(holder.taskIds);
        pauses.removeAll(holder.completedIds);
        for (Object obj : pauses) {
            if (obj instanceof String) {
                try {
                    for (int i = 0; i < holder.downloads.size(); i++) {
                        DownloadData data = holder.downloads.get(i);
                        // Matches a task id to its DownloadData by pack name, which
                        // prepareDownloads set to that id.
                        if (data.getPackName().equals(obj)) {
                            downloadService.registerListener(data);
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void startDownload(String bookId, String chapterId, ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder) {
        DownloadPathBuilder pathBuilder = new DownloadPathBuilder();
        pathBuilder.setRootDir(((ComicCategoryContract.Model) getModel()).getDirectory());
        // The output path is the chapter name resolved under the model's directory, and its parent
        // folder is created before the holder is marked.
        String output = pathBuilder.resolvePath(holder.chapter.Name);
        File file = new File(output);
        FileBytes.ensureDirectory(file.getParentFile());

        // The state is set to 1 and the holder reset, then the list row is refreshed through
        // notifyView.
        holder.state = 1;
        holder.reset();

        notifyView(holder);
    }

    @Override
    public void pauseTasks(String bookId, String chapterId, ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder) {
        // Uses the same unfinished-task set as cancelTasks. Each task is paused as type 19, the
        // type prepareDownloads gives its tasks, and a failure on one does not stop the rest.
        Collection pauses = new ArrayList<>(holder.taskIds);
        pauses.removeAll(holder.completedIds);
        for (Object obj : pauses) {
            if (obj instanceof String) {
                try {
                    downloadService.pauseTask(19, (String) obj);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void dispatchReadAction(ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo) {
        // The view's context must be an Activity for the cast to succeed.
        Activity activity = (Activity) ((ComicCategoryContract.View) getView()).getContext();
        NdActionExecutor actionExecutor = NdActionExecutor.createNdActionExecutor(activity);
        actionExecutor.dispatch(null, chapterInfo.ReadNdaction, null, null, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful returns are handled; 10000 is the request code used by openChapter for
        // the single-buy screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10000) {
                dispatchReadAction(((ComicCategoryContract.Model) getModel()).getChapterInfo());
                // After dispatching the stored chapter, the current page is reloaded without the
                // spinner.
                requestPage(((ComicCategoryContract.Model) getModel()).getPage(), ((ComicCategoryContract.Model) getModel()).getPageSize(), false);
            }
            if (requestCode == 10001) {
                requestPage(((ComicCategoryContract.Model) getModel()).getPage(), ((ComicCategoryContract.Model) getModel()).getPageSize(), false);
            }
        }
    }

    /**
     * Applies a download state reported by the service. The bookId argument is the task id the
     * service reports, matched against holder.taskIds.
     */
    void updateState(String bookId, int state) {
        ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder = findHolder(bookId);
        if (holder == null) {
            return;
        }
        // A busy holder ignores callbacks, and an unchanged state is dropped so the row is not
        // redrawn.
        if (holder.busy) {
            return;
        }
        if (holder.state == state) {
            return;
        }
        holder.state = state;
        notifyView(holder);
    }

    private void notifyView(ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder) {
        // Service callbacks can arrive after the view is gone.
        if (getView() == null) {
            return;
        }
        ((ComicCategoryContract.View) getView()).updateHolder(holder);
    }

    @Override
    public void fetchChapterUrls(String bookId, String chapterId, ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("ChapterId", chapterId);
        final String url = writer.url(20022);
        // Uses a new DataPullover per call, not the shared field.
        DataPullover dataPuller = new DataPullover();
        // Keyed by book id and chapter id, with page size and page both 0.
        String cacheKey = ComicUtil.buildCacheKey(ApplicationInit.appContext, bookId, 0, 0, chapterId);
        dataPuller.pull(DataPullover.Protocol.ACT, 20022, url.toString(), ProtocolData.Response_20022.class, null, cacheKey, new ChapterUrlCallback(this, holder), true);
    }

    public void prepareDownloads(ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder) {
        DownloadPathBuilder builder = new DownloadPathBuilder();
        // Paths are resolved from the view's context, the book id and the model's directory.
        builder.setContext(new PathContext(((ComicCategoryContract.View) getView()).getContext(), "" + ((ComicCategoryContract.Model) getModel()).getBookId(), ((ComicCategoryContract.Model) getModel()).getDirectory()));
        for (String url : holder.downloadUrls) {
            DownloadData downloadData = new DownloadData();
            // The chapter Index string goes through Integer.valueOf, so a non-numeric Index throws
            // NumberFormatException here.
            downloadData.setFilePath(builder.resolveChapterPath(new ChapterPathInfo(holder.chapter.Id, holder.chapter.Name, Integer.valueOf(holder.chapter.Index), holder.chapter), url));
            downloadData.setVoiceName(url);
            downloadData.setType(19);
            downloadData.setAutoFinish(false);
            // task id is the hash of the url; callbacks report it back
            final String key = String.valueOf(url.hashCode());
            // Adding the id lets findHolder locate this holder and lets onCompleted compare
            // against taskIds.size(); for example, two URLs yield two ids and two downloads.
            holder.taskIds.add(key);
            downloadData.setPackName(key);
            downloadData.setHidden(true);
            holder.downloads.add(downloadData);
        }

        // Every download held by the holder is registered, including any added by earlier calls.
        // downloadService must already be connected, because a null service is not caught here.
        for (DownloadData data : holder.downloads) {
            try {
                downloadService.registerListener(data);
            } catch (RemoteException e) {
                // A RemoteException on one task skips it and continues with the rest.
                continue;
            }
        }
    }

    /**
     * Returns the first holder in the list adapter whose taskIds contains the id. It returns null
     * when there is no view, no list, a different adapter, no holders or no match.
     */
    ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> findHolder(String bookId) {
        ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder = null;
        if (getView() == null) {
            return null;
        }
        ListView listView = ((ComicCategoryContract.View) getView()).getListView();
        if (listView != null) {
            if (listView.getAdapter() instanceof ChapterListAdapter) {
                List<ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary>> holders = ((ChapterListAdapter) listView.getAdapter()).getHolders();
                if (holders != null) {
                    for (int i = 0; i < holders.size(); i++) {
                        ChapterDownloadHolder tempHolder = holders.get(i);
                        if (tempHolder.taskIds.contains(bookId)) {
                            holder = tempHolder;
                            break;
                        }
                    }
                }
            }
        }

        return holder;
    }
}
