/*
 * A background task that fetches one chapter of an online novel again. Before it runs, it shows
 * the activity's waiting indicator. In the background it asks the chapter manager to load the
 * chapter list, deletes any existing text file for that chapter, and then requests the chapter.
 * Afterwards it hides the indicator and, for a text viewer, points the viewer at the returned
 * chapter file. The static helpers map a chapter to its stored path and its text path under the
 * book's download folder.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.io.File;

public class ChapterLoadTask2 extends AsyncTask<Void, Void, NovelChargeInfo> {

    protected NovelChapterManager chapterLoader;

    private String bookId;

    private String bookName;

    private ViewerActivity activity;

    private String chapterName;

    private String fileEnding;

    private int chapterIndex;

    private int pageCount;

    private String encoding;

    /**
     * The book folder is relative, "/download/" plus the book name; StoragePaths.getAbsolutePath
     * turns a path built from it into a real file location.
     */
    public static String getBookDir(ROBookChapter chapter) {
        return "/download/" + chapter.getBookName();
    }

    /**
     * Returns the chapter's stored path and its text path (".zip" replaced by ".txt").
     */
    public static String[] getChapterPaths(ROBookChapter chapter) {
        String storedPath = getBookDir(chapter);

        String fileName = chapter.getChapterName();
        // A ".gif" chapter name is already a full file name, so no ending is appended and both
        // paths are the same: chapter "p1.gif" in book "B" gives "/download/B/p1.gif" twice.
        if (fileName.endsWith(".gif")) {
            storedPath += "/" + fileName;
            return new String[] {
                    storedPath, storedPath
            };
        } else {
            // Otherwise the chapter's file ending is appended: name "c1" with ending ".zip" in
            // book "B" gives the stored path "/download/B/c1.zip" and the text path
            // "/download/B/c1.txt".
            fileName += chapter.getFileEnding();
        }

        String textPath = storedPath + "/" + fileName;
        // replace acts on the whole path, so every ".zip" in it is changed, including one inside
        // the book or chapter name.
        textPath = textPath.replace(".zip", ".txt");

        storedPath += "/" + fileName;
        return new String[] {
                storedPath, textPath
        };
    }

    public ChapterLoadTask2(String bookId, String bookName, String chapterName, String fileEnding,
                            int chapterIndex, int pageCount, String encoding, NovelChapterManager chapterLoader, ViewerActivity activity) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.fileEnding = fileEnding;
        this.chapterIndex = chapterIndex;
        this.pageCount = pageCount;
        this.encoding = encoding;
        this.chapterLoader = chapterLoader;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null) {
            activity.showWaiting(0);
        }
    }

    @Override
    protected NovelChargeInfo doInBackground(Void... params) {
        return loadChapterInBackground(params);
    }

    @Override
    protected void onPostExecute(NovelChargeInfo chargeInfo) {
        handleLoadResult(chargeInfo);
    }

    protected NovelChargeInfo loadChapterInBackground(Void... params) {
        IDrawablePullover imgLoader = ImageLoader.getPullover();

        // The value passed to startLoad is chapterIndex / 100 + 1 in integer division, so indexes
        // 0 to 99 give 1 and index 250 gives 3.
        int chapterIndex_HTML = (chapterIndex / 100) + 1;
        chapterLoader.startLoad(chapterIndex_HTML, pageCount);

        // This is null when the manager has no chapter at this index; then nothing is deleted and
        // the request below still runs.
        ROBookChapter chapter = chapterLoader.getChapterByIndex(chapterIndex);

        // 删除旧文件
        if (chapter != null) {
            // Element 1 is the text path, the ".txt" form when the ending is ".zip".
            String path = ChapterLoadTask2.getChapterPaths(chapter)[1];
            File file = new File(StoragePaths.getAbsolutePath(path));
            if (file.exists()) {
                file.delete();
            }
        }
        return chapterLoader.requestChapter(activity, chapterIndex, false, pageCount, true, encoding, true, true, false, false, imgLoader,
                null, null);
    }

    protected void handleLoadResult(NovelChargeInfo chargeInfo) {
        super.onPostExecute(chargeInfo);
        if (activity != null) {
            // The indicator is hidden before the null check, so it closes on a failed load as
            // well.
            activity.hideWaiting();
        }
        if (chargeInfo == null)
            return;

        // Only a TextViewerActivity has its current path moved to the returned chapter file; other
        // viewer types only lose the waiting indicator.
        if (activity instanceof TextViewerActivity) {
            String file = chargeInfo.getChapterFilePath();
            ((TextViewerActivity) activity).setCurrentPath(file);
        }
    }
}
