/*
 * Routes a chosen book file, or a reading-history record, to the reader screen that matches its
 * file suffix, restoring the last reading position from the read-record database when a row
 * exists. openFile checks free storage, holds the file in the static currentFile while it
 * dispatches, and branches on the lower-cased name: archives consult history and rebuild a sorted
 * entry list for the text viewer, and other formats go to helpers that copy cursor columns into a
 * Bundle and start an activity. openBookmark does the same work from a HistoryItem. Static helpers
 * build and cache file sorters, split and filter directory listings into file and folder lists,
 * turn them into list items and merge those in the configured order. Web chapters open from the
 * database, or are downloaded on a background thread first when their text file does not exist.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.AppConfig;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.epub.EpubHandler;
import com.tormelin.bookread.epub.EpubChapter;
import com.tormelin.bookread.epub.EpubHelper;
import com.tormelin.bookread.epub.EpubItem;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.dialog.NdbErrorDialog;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.compressfile.CompressFileEntry;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.IconifiedTextEntry;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.browser.sort.DefaultSorter;
import com.tormelin.browser.sort.FileNameComparator;
import com.tormelin.browser.sort.FileSorter;
import com.tormelin.browser.sort.LibTimeSorter;
import com.tormelin.browser.sort.NameSorter;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.XmlUtil;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ToastUtil;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.CompressedFileOpener;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;
import com.tormelin.webbook.WebBookDownManager;
import com.tormelin.webbook.WebBookPrefs;
import com.tormelin.webbook.WebPageParser;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.IdData;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zip.ZipJNIInterface;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BookFileOpener {

    /**
     * Static, so it is shared by every instance. openFile sets it once the storage check passes
     * and resets it to null when dispatch ends or when a zip archive cannot be listed.
     */
    public static File currentFile;
    public static final int MODE_NONE = 0;
    public static final int MODE_FILE_LIST = 1;
    /**
     * MODE_FILE_LIST shifted left once, so the value is 2; the two modes occupy separate bits.
     */
    public static final int MODE_PLAIN = MODE_FILE_LIST << 1;
    public static final int MAX_ENTRY_COUNT = 12;
    public static final String KEY_FROM_EXTERNAL = "isFromExternal";

    static final String TAG = "ac";
    /**
     * getSorter(String, int) caches the last sorter it built. The cache is keyed only by
     * cachedSortMode, not by path.
     */
    private static FileSorter<Object> cachedSorter;
    /**
     * Starts at 1, but cachedSorter starts null, so the first call to getSorter always builds a
     * sorter, even when the requested type is 1.
     */
    private static int cachedSortMode = MODE_FILE_LIST;
    /**
     * Evaluated once, when the class loads, from ApplicationInit.appContext, so that context must
     * already be set. isUserDirectory uses it to hide the font folder from listings.
     */
    private static final String fontDirPath = File.separator + ApplicationInit.appContext.getString(R.string.font);

    private HistoryDb dbHelper;
    Activity activity;
    /**
     * Slot i holds a SuffixFileFilter built from the label at position i of R.array.list_file.
     * Slot 0 is never filled, which is why getFileFilter treats index 0 as no filter.
     */
    private FileFilter[] fileFilters;
    private ReadSettings settings;

    /**
     * Reads the settings singleton and the read-record database once, then builds the suffix
     * filters that listFilesByFilter uses.
     */
    private BookFileOpener(Activity activity) {
        this.activity = activity;
        settings = ReadSettings.getInstance();

        dbHelper = DbManager.getReadRecordDb();
        String[] labels = activity.getResources().getStringArray(R.array.list_file);

        int P = labels.length;
        fileFilters = new FileFilter[P];
        // Starts at 1 so that slot 0 stays null. An array with one label leaves every slot null.
        for (int i = 1; i < P; i++)
            fileFilters[i] = new SuffixFileFilter(labels[i]);
    }

    /**
     * 供开启PDF书籍用
     */
    private void openPdf(String absolutePath) {
        // The page stays 0 when there is no history row or when the lookup throws. For PDFs the
        // stored chapter index serves as the page number, as it does in openBookmark.
        int page = 0;
        try {
            HistoryItem prevRead = dbHelper.findHistoryByPath(absolutePath);
            if (prevRead != null) {
                page = prevRead.getChapterIndex();
            }
        } catch (Exception e) {
            // A lookup failure is only logged; the PDF still opens at page 0.
            LogUtil.e(e);
        }

        PdfViewActivity.start(activity, absolutePath, page);
    }

    /**
     * The only way to get an instance, because both constructors are private.
     */
    public static BookFileOpener create(Activity activity) {
        return new BookFileOpener(activity);
    }

    public static BookFileOpener create(Activity activity, boolean dummy) {
        return new BookFileOpener(activity, dummy);
    }

    private BookFileOpener(Activity activity, boolean dummy) {
        this(activity);
    }

    /**
     * Builds or reuses a comparator for a folder listing. sortType 1 selects name order, 2 selects
     * LibTimeSorter, and any other value selects DefaultSorter.
     */
    public static FileSorter<Object> getSorter(String path, int sortType) {

        // 书架之外的列表使用默认排序
        if (!path.startsWith(StoragePaths.getRootPath()))
            sortType = 0;

        // A hit returns the cached instance unchanged. Two calls with type 1 for different folders
        // therefore both get the NameSorter built with the first folder's path.
        if (cachedSortMode == sortType && cachedSorter != null)
            return cachedSorter;

        switch (sortType) {
            case 1:
                cachedSorter = new NameSorter(new String(path));
                break;
            case 2:
                cachedSorter = new LibTimeSorter();
                break;
            default:
                cachedSorter = new DefaultSorter();
                break;
        }

        // The cache is updated only after a new sorter exists. A type that falls to the default
        // case is still stored as given, so the next call with that same type reuses the
        // DefaultSorter.
        cachedSortMode = sortType;

        return cachedSorter;
    }

    /**
     * Unlike the path overload, this one never caches and never forces the default type. Each call
     * returns a fresh sorter, and NameSorter receives the array being sorted.
     */
    public static FileSorter<Object> getSorter(File[] files, int sortType) {
        FileSorter<Object> sorter;

        switch (sortType) {
            case 1:
                sorter = new NameSorter(files);
                break;
            case 2:
                sorter = new LibTimeSorter();
                break;
            default:
                sorter = new DefaultSorter();
                break;
        }

        return sorter;
    }

    /**
     * Same mapping as the array overload. sortFiles(ArrayList, ...) uses it, so the sorter is
     * built from the full list before that list is split.
     */
    public static FileSorter<Object> getSorter(ArrayList<File> fileList, int sortType) {
        FileSorter<Object> sorter;

        switch (sortType) {
            case 1:
                sorter = new NameSorter(fileList);
                break;
            case 2:
                sorter = new LibTimeSorter();
                break;
            default:
                sorter = new DefaultSorter();
                break;
        }

        return sorter;
    }

    /**
     * Lists through RangeFilter, which receives this opener together with the mode, index and
     * target. The only difference from listFilesByRangeFiltered is the boolean passed to
     * FileBytes.listFiles, which the name overloads pass as onlyDirectory.
     */
    public File[] listFilesByRange(File file, String target, int listMode, int index) {
        return FileBytes.listFiles(file, new RangeFilter(this, listMode, index, target), true);
    }

    public File[] listFilesByRangeFiltered(File file, String target, int listMode, int index) {
        return FileBytes.listFiles(file, new RangeFilter(this, listMode, index, target), false);
    }

    /**
     * Filters names with NameFilter on target. The extra-keep overload below forwards an
     * additional array of names to FileBytes.listFiles.
     */
    public File[] listFilesByName(File file, String target, boolean onlyDirectory) {
        return FileBytes.listFiles(file, new NameFilter(target), onlyDirectory);
    }

    public File[] listFilesByName(File file, String target, boolean onlyDirectory, String extraKeepList[]) {
        return FileBytes.listFiles(file, new NameFilter(target), onlyDirectory, extraKeepList);
    }

    /**
     * Index 0 or a negative index yields null, which is handed to FileBytes.listFiles as the
     * filter. An index at or beyond the label count throws ArrayIndexOutOfBoundsException.
     */
    public FileFilter getFileFilter(int index) {
        return index > 0 ? fileFilters[index] : null;
    }

    public File[] listFilesByFilter(File file, int index, boolean onlyDirectory) {
        return FileBytes.listFiles(file, getFileFilter(index), onlyDirectory);
    }

    /**
     * Delegates to FileBytes.cancel; this instance holds no scan state of its own.
     */
    public void cancelScan() {
        FileBytes.cancel();
    }

    /**
     * Opens with an empty url, so an EPUB receives the default book type in openEpub.
     */
    public void open(File file) {
        open(file, "");
    }

    /**
     * A null file or one that does not exist shows a toast and returns. Otherwise a ScanTask
     * thread starts, and the file opens on the calling thread without waiting for that scan.
     */
    public void open(File file, String url) {
        if (file == null || !file.exists()) {
            ToastUtil.show(R.string.file_not_exist);
            return;
        }

        new Thread(new ScanTask(this, file)).start();
        openFile(file, false, url);
    }

    /**
     * Skips the existence check and the ScanTask. listScanned makes openFile reset the shelf item
     * flag when it finishes.
     */
    public void open(File file, boolean listScanned) {
        openFile(file, listScanned, "");
    }

    /**
     * Dispatches by lower-cased suffix, in this order: zip or rar, text, HTML, NDB, UMD, CBR or
     * CBZ, CHM, EPUB, NDL book file, PDF. A name that matches none of these starts nothing but
     * still reaches the flag reset and the clearing of currentFile at the end.
     */
    public void openFile(File file, boolean listScanned, String url) {
        // Records the time the open was requested in the shared AppConfig.startTime.
        AppConfig.startTime = System.currentTimeMillis();
        // If the storage check fails, the method resets the shelf item flag and returns before
        // currentFile is set.
        if (!Utils.checkStorageAvailable(1024L, R.string.availale_not_enough_shelf)) {
            if (listScanned)
                BookShelfItemHelper.resetItemFlag(file.getAbsolutePath());
            return;
        }
        currentFile = file;

        // 查找文件名
        String filename = file.getName().toLowerCase();
        String filePath = file.getAbsolutePath();
        // 处理压缩文件
        if (isArchive(filename)) {
            try {
                if (filename.endsWith(".zip")) {
                    StatisticsHelper.onEvent(activity, "10036", "书架_zip书籍");
                } else if (filename.endsWith(".rar")) {
                    StatisticsHelper.onEvent(activity, "10035", "书架_rar书籍");
                }
                // A history row means the archive was read before. The columns are read by
                // position: 0 path, 1 chapter name, 2 location, 3 section offset, 5 last read
                // time, 7 read percent, 8 book id, 9 chapter index, 15 actual offset.
                Cursor cursor = dbHelper.queryHistoryByPath(filePath);
                // 处理打开过程中可能引起的异常
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        Bookmark bookmark = new Bookmark();
                        cursor.moveToFirst();
                        // The stored path may be relative to the storage root. When it cannot be
                        // resolved, the raw stored value is used instead.
                        String tmpFilePath = StoragePaths.getAbsolutePath(cursor.getString(0));
                        if (tmpFilePath == null) {
                            tmpFilePath = cursor.getString(0);
                        }
                        bookmark.setAbsolutePath(tmpFilePath);
                        bookmark.setReadPercent(cursor.getInt(7));
                        bookmark.setLastReadTime(cursor.getLong(5));
                        bookmark.setLocation(cursor.getLong(2));
                        bookmark.setChapterName(cursor.getString(1));
                        bookmark.setSectOffset(cursor.getInt(3));
                        bookmark.setBookId(cursor.getString(8));
                        bookmark.setChapterIndex(cursor.getInt(9));
                        bookmark.setActualOffset(cursor.getInt(15));
                        if (filename.endsWith(".zip")) {
                            // Rebuilds the list of readable entries so that the viewer can move
                            // between chapters inside the zip.
                            CompressFileEntry compressFileEntry = CompressFileFactory.create(filePath);
                            ArrayList<IconifiedTextItem> textItems = new ArrayList<IconifiedTextItem>();
                            ArrayList<String> filePathList = new ArrayList<String>();
                            ArrayList<String> fileIndexList = new ArrayList<String>();
                            ArrayList fileList = compressFileEntry.getFileList();
                            ArrayList<String> entryNames = compressFileEntry.getEntryNames();
                            // When the entry list cannot be read, the shelf flag is reset and
                            // currentFile cleared before returning. The finally block below still
                            // closes the cursor.
                            if (fileList == null) {
                                if (listScanned)
                                    BookShelfItemHelper.resetItemFlag(file.getAbsolutePath());
                                currentFile = null;
                                return;
                            }

                            if (entryNames == null) {
                                if (listScanned)
                                    BookShelfItemHelper.resetItemFlag(file.getAbsolutePath());
                                currentFile = null;
                                return;
                            }
                            // 对压缩文件中的文件排序
                            Collections.sort(fileList,
                                    new FileNameComparator(ApplicationInit.appContext));
                            // Keeps only names with an HTML or text suffix and tags each item with
                            // its archive position i.
                            for (int i = 0; i < entryNames.size(); i++) {
                                String title = entryNames.get(i);
                                // 加入的文件的格式是txt或html
                                if (Utils.endsWithAnySuffix(title, R.array.fileEndingHTML)
                                        || Utils.endsWithAnySuffix(title, R.array.fileEndingText)) {
                                    IconifiedTextItem item = new IconifiedTextItem(title);
                                    item.setEntryIndex(i);
                                    textItems.add(item);
                                }
                            }
                            // After sorting, filePathList and fileIndexList are filled in the same
                            // order, so position k in one matches position k in the other. For
                            // example, if the sort yields a.txt at archive position 2 and then
                            // b.txt at position 0, the lists are [a.txt, b.txt] and ["2", "0"].
                            Collections.sort(textItems, new FileNameComparator(ApplicationInit.appContext));
                            // Stays -1 when no kept entry has the bookmark's chapter index. In the
                            // example above, a chapter index of 0 gives position 1.
                            int selectedFilePosition = -1;
                            for (int i = 0; i < textItems.size(); i++) {
                                filePathList.add(textItems.get(i).getText());
                                int zipEntryIndex = textItems.get(i).getEntryIndex();
                                fileIndexList.add(Integer.toString(zipEntryIndex));
                                if (zipEntryIndex == bookmark.getChapterIndex()) {
                                    selectedFilePosition = i;
                                }
                            }
                            // The stored chapter name chooses the text or HTML path; both paths
                            // send the same extras. This suffix test is case-sensitive, so a
                            // chapter name with an upper-case suffix starts no viewer.
                            if (endsWithAny(bookmark.getChapterName(),
                                    activity.getResources().getStringArray(R.array.fileEndingText))) {
                                // 打开txt文件
                                StorageInfo bookInfo = StoragePaths.locate(bookmark.getAbsolutePath(), 0L);
                                // 如果最终路径存在则使用最终路径
                                String absolutePath = bookInfo.hasPrimary() ? bookInfo.getPrimaryPath()
                                        : bookInfo.getSecondaryPath();
                                if (absolutePath == null) {
                                    absolutePath = bookmark.getAbsolutePath();
                                }
                                Intent intent = new Intent(activity, TextViewerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("chapterName", bookmark.getChapterName());
                                bundle.putString("absolutePath", absolutePath);
                                bundle.putLong("location", bookmark.getLocation());
                                bundle.putInt("sectOffset", bookmark.getSectOffset());
                                bundle.putInt("actualOffset", bookmark.getActualOffset());
                                bundle.putInt("chapterIndex", bookmark.getChapterIndex());
                                bundle.putString("from", "RARBrowser");
                                bundle.putStringArrayList("filePathList", filePathList);
                                bundle.putStringArrayList("fileList", fileList);
                                bundle.putStringArrayList("compressEntryIdList", fileIndexList);
                                bundle.putInt("filePosition", selectedFilePosition);
                                bundle.putString("compressFileAbsolutePath", filePath);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            } else if (endsWithAny(bookmark.getChapterName(),
                                    ApplicationInit.appContext.getResources().getStringArray(R.array.fileEndingHTML))) {
                                // 打开html文件
                                StorageInfo bookInfo = StoragePaths.locate(bookmark.getAbsolutePath(), 0L);
                                // 如果最终路径存在则使用最终路径
                                String absolutePath = bookInfo.hasPrimary() ? bookInfo.getPrimaryPath()
                                        : bookInfo.getSecondaryPath();
                                if (absolutePath == null) {
                                    absolutePath = bookmark.getAbsolutePath();
                                }
                                Intent intent = new Intent(activity, TextViewerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("chapterName", bookmark.getChapterName());
                                bundle.putString("absolutePath", absolutePath);
                                bundle.putLong("location", bookmark.getLocation());
                                bundle.putInt("sectOffset", bookmark.getSectOffset());
                                bundle.putInt("actualOffset", bookmark.getActualOffset());
                                bundle.putInt("chapterIndex", bookmark.getChapterIndex());
                                bundle.putString("from", "RARBrowser");
                                bundle.putStringArrayList("filePathList", filePathList);
                                bundle.putStringArrayList("fileList", fileList);
                                bundle.putStringArrayList("compressEntryIdList", fileIndexList);
                                bundle.putInt("filePosition", selectedFilePosition);
                                bundle.putString("compressFileAbsolutePath", filePath);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }

                        } else if (filename.endsWith(".rar")) {
                            // Hands RAR reading to CompressedFileOpener; HistoryOpenCallback
                            // receives the archive path and the chapter name.
                            CompressedFileOpener.openCompressedChapter(activity, bookmark.getAbsolutePath(),
                                    bookmark.getChapterName(), new HistoryOpenCallback(this, bookmark.getAbsolutePath(), bookmark.getChapterName()));
                        }
                    } else {
                        // 还未有阅读记录，打开压缩文件列表
                        Intent intent = new Intent(activity, CompressFileActivity.class);
                        intent.putExtra("compressfilepath", filePath);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure while reading the row or building the lists marks the record
                    // with flagHistoryByPath, then falls back to the archive list screen.
                    LogUtil.e(e);
                    // 记录该书需要重整
                    DbManager.getReadRecordDb().flagHistoryByPath(filePath);
                    // 打开压缩文件列表
                    Intent intent = new Intent(activity, CompressFileActivity.class);
                    intent.putExtra("compressfilepath", filePath);
                    activity.startActivity(intent);
                } finally {
                    // Runs on every path, including the early returns in the zip branch, so the
                    // cursor is never left open here.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // Catches failures from the statistics call or the history query. They are only
                // logged, and no screen opens.
                LogUtil.e(e);
            }

        }
        // 处理本地文本文件
        else if (endsWithAnyInArray(filename, R.array.fileEndingText)) { // 处理本地txt文件
            StatisticsHelper.onEvent(activity, "10037", "书架_txt书籍");
            // listPaths supplies the sibling files with the same kind of suffix, already sorted,
            // so the viewer can step to the next or previous file in the folder.
            openTextInArchive(filePath, null, listPaths(file, R.array.fileEndingText), listScanned);
        } else if (endsWithAnyInArray(filename, R.array.fileEndingHTML)) { // 处理本地html文件
            StatisticsHelper.onEvent(activity, "10038", "书架_html书籍");
            openTextInArchive(filePath, null, listPaths(file, R.array.fileEndingHTML), listScanned);
        } else if (endsWithAnyInArray(filename, R.array.fileEndingNDB)) { // 处理ndb文件
            // NDB files go through the magazine dispatch screen with no statistics event.
            openNdb(file);
        } else if (endsWithAnyInArray(filename, R.array.fileEndingUMD)) { // 处理umd文件
            StatisticsHelper.onEvent(activity, "10043", "书架_umd书籍");
            Intent intent = new Intent(activity, UMDContents.class);
            intent.putExtra("absolutePath", filePath);
            intent.putExtra("from", "FileBrowser");
            activity.startActivity(intent);
        } else if (endsWithAnyInArray(filename, R.array.fileEndingCBR)
                || endsWithAnyInArray(filename, R.array.fileEndingCBZ)) {
            StatisticsHelper.onEvent(activity, "10039", "书架_cbr和cbz书籍");
            Intent intent = new Intent(activity, ComicActivity.class);
            // The comic screen receives the file as a file URI in the intent data, not as an
            // extra.
            intent.setData(Uri.fromFile(new File(filePath)));
            activity.startActivity(intent);
        } else if (isChm(filename)) {
            // 处理chm文件
            StatisticsHelper.onEvent(activity, "10040", "书架_chm书籍");
            openChapter(filePath, null, listScanned);
        } else if (isEpub(filename)) {
            // 处理epub文件
            StatisticsHelper.onEvent(activity, "10041", "书架_epub书籍");
            openEpub(filePath, null, listScanned, url);
        } else if (CdlUtil.isNdlFile(filename)) {
            // 处理书城书籍文件
            StatisticsHelper.onEvent(activity, "10042", "书架_书城书籍");
            // NDL book files are not read directly; importBookInfo extracts their metadata and
            // dispatches from the read URL.
            importBookInfo(filePath, listScanned);
        } else if (isPdf(filename)) {
            // 处理pdf文件
            StatisticsHelper.onEvent(activity, "10044", "书架_pdf书籍");
            openPdf(filePath);
        }

        // 恢复文件条目状态
        if (listScanned) {
            // Activities started above run later, so this reset happens right after dispatch, not
            // after the reader closes.
            BookShelfItemHelper.resetItemFlag(file.getAbsolutePath());
        }
        currentFile = null;
    }

    /**
     * Reopens a history record. A magazine path is checked first, then a non-empty NdAction, and
     * only after that does the file have to exist. Suffix tests for txt, zip, rar, ndb, umd, cbr,
     * cbz and pdf lower-case the path; those for html, htm, chm and epub compare it as stored.
     */
    public void openBookmark(HistoryItem bookmark) {

        String path = bookmark.getAbsolutePath();
        NdbFileInfo ndbFileInfo = new NdbFileInfo(path);
        // The magazine test runs before the existence check, so a magazine record opens its
        // dispatch screen even when the file is absent.
        if (ndbFileInfo.isMagazine()) {
            Intent intent = new Intent(activity, MagazineDispatchActivity.class);
            intent.putExtra("absolutePath", path);
            activity.startActivity(intent);
            return;
        }

        if (bookmark.getNdAction() != null && !bookmark.getNdAction().equals("")) {
            // Records that carry an action are replayed through NdActionExecutor, and the local
            // file is not checked.
            NdActionExecutor.createNdActionExecutor(activity).dispatch(bookmark);
        } else {
            File file = new File(path);
            if (!file.exists()) {
                ToastUtil.show(com.tormelin.R.string.common_message_fileNotExist);
                return;
            }

            // 打开txt类型文件
            if (path.toLowerCase().endsWith(".txt")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", bookmark.getAbsolutePath());
                bundle.putLong("location", bookmark.getLocation());
                bundle.putInt("sectOffset", bookmark.getSectOffset());
                bundle.putInt("actualOffset", bookmark.getActualOffset());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            // 打开zip类型文件
            else if (path.toLowerCase().endsWith(".zip")) {
                // Same entry-list rebuild as the zip branch of openFile. Here the record's path is
                // passed through without resolving it through StoragePaths, and a null list
                // returns silently without resetting any flag.
                CompressFileEntry compressFileEntry = CompressFileFactory.create(bookmark.getAbsolutePath());
                ArrayList<IconifiedTextItem> textItems = new ArrayList<IconifiedTextItem>();
                ArrayList<String> filePathList = new ArrayList<String>();
                ArrayList<String> fileIndexList = new ArrayList<String>();
                ArrayList fileList = compressFileEntry.getFileList();
                ArrayList<String> entryNames = compressFileEntry.getEntryNames();
                if (fileList == null) {
                    return;
                }

                if (entryNames == null) {
                    return;
                }
                // 对压缩文件中的文件排序
                Collections.sort(fileList, new FileNameComparator(ApplicationInit.appContext));
                for (int i = 0; i < entryNames.size(); i++) {
                    String title = entryNames.get(i);
                    // 加入的文件的格式是txt或html
                    if (Utils.endsWithAnySuffix(title, R.array.fileEndingHTML)
                            || Utils.endsWithAnySuffix(title, R.array.fileEndingText)) {
                        IconifiedTextItem item = new IconifiedTextItem(title);
                        item.setEntryIndex(i);
                        textItems.add(item);
                    }
                }
                Collections.sort(textItems, new FileNameComparator(ApplicationInit.appContext));
                int selectedFilePosition = -1;
                for (int i = 0; i < textItems.size(); i++) {
                    filePathList.add(textItems.get(i).getText());
                    int zipEntryIndex = textItems.get(i).getEntryIndex();
                    fileIndexList.add(Integer.toString(zipEntryIndex));
                    if (zipEntryIndex == bookmark.getChapterIndex()) {
                        selectedFilePosition = i;
                    }
                }
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("chapterName", bookmark.getChapterName());
                bundle.putString("absolutePath", bookmark.getAbsolutePath());
                bundle.putLong("location", bookmark.getLocation());
                bundle.putInt("sectOffset", bookmark.getSectOffset());
                bundle.putInt("actualOffset", bookmark.getActualOffset());
                bundle.putInt("chapterIndex", bookmark.getChapterIndex());
                bundle.putString("from", "RARBrowser");
                bundle.putStringArrayList("filePathList", filePathList);
                bundle.putStringArrayList("fileList", fileList);
                bundle.putStringArrayList("compressEntryIdList", fileIndexList);
                bundle.putInt("filePosition", selectedFilePosition);
                bundle.putString("compressFileAbsolutePath", bookmark.getAbsolutePath());
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return;
            }
            // 打开rar类型文件
            else if (path.toLowerCase().endsWith(".rar")) {
                String bookChapterName = bookmark.getChapterName();
                // bookChapterName and bookmark.getChapterName() are the same value; the callback
                // gets the path as stored in the record.
                CompressedFileOpener.openCompressedChapter(activity, bookmark.getAbsolutePath(),
                        bookmark.getChapterName(), new HistoryOpenCallback(this, path, bookChapterName));
            } else if (path.toLowerCase().endsWith(".ndb")) {
                // The book type is read from the file itself, not from the record.
                PageBook pageBook = PageBook.open(bookmark.getAbsolutePath());
                if (pageBook == null || !pageBook.isValid()) {
                    // A null or invalid book shows an error dialog that names the path.
                    String message = ApplicationInit.appContext.getString(R.string.can_not_open_ndb);
                    NdbErrorDialog.show(activity, message, bookmark.getAbsolutePath());
                } else {
                    int type = pageBook.getBookType();
                    // Type 1 opens in the text viewer at the saved position. Types 2 and 3 open
                    // the magazine screen with the ndb MIME type. Any other type opens nothing.
                    if (type == 1) {
                        Intent intent = new Intent(activity, TextViewerActivity.class);
                        intent.putExtra("absolutePath", bookmark.getAbsolutePath());
                        intent.putExtra("location", bookmark.getLocation());
                        intent.putExtra("sectOffset", bookmark.getSectOffset());
                        intent.putExtra("actualOffset", bookmark.getActualOffset());
                        activity.startActivity(intent);
                    } else if (type == 2 || type == 3) {
                        Intent intent = new Intent(activity, MagazineDispatchActivity.class);
                        intent.setDataAndType(Uri.fromFile(new File(bookmark.getAbsolutePath())),
                                "nd.android.file/ndb");
                        activity.startActivity(intent);
                    }
                }
            }
            // 打开umd类型文件
            else if (bookmark.getAbsolutePath().toLowerCase().endsWith(".umd")) {
                Intent intent = new Intent(activity, UMDContents.class);
                intent.putExtra("absolutePath", bookmark.getAbsolutePath());
                intent.putExtra("from", "FileBrowser");
                activity.startActivity(intent);
            }
            // 打开html类型文件
            else if (bookmark.getAbsolutePath().endsWith(".html") || bookmark.getAbsolutePath().endsWith(".htm")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", bookmark.getAbsolutePath());
                bundle.putLong("location", bookmark.getLocation());
                bundle.putInt("sectOffset", bookmark.getSectOffset());
                bundle.putInt("actualOffset", bookmark.getActualOffset());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            // 打开chm类型文件的历史记录
            else if (bookmark.getAbsolutePath().endsWith(".chm")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", bookmark.getAbsolutePath());
                bundle.putLong("location", bookmark.getLocation());
                bundle.putInt("sectOffset", bookmark.getSectOffset());
                bundle.putInt("actualOffset", bookmark.getActualOffset());
                // CHM and EPUB records also pass the chapter index, because the viewer needs to
                // know which chapter the offsets belong to.
                bundle.putInt("chapterIndex", bookmark.getChapterIndex());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            // 打开epub类型文件的历史记录
            else if (bookmark.getAbsolutePath().endsWith(".epub")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", bookmark.getAbsolutePath());
                bundle.putLong("location", bookmark.getLocation());
                bundle.putInt("sectOffset", bookmark.getSectOffset());
                bundle.putInt("actualOffset", bookmark.getActualOffset());
                bundle.putInt("chapterIndex", bookmark.getChapterIndex());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (bookmark.getAbsolutePath().toLowerCase().endsWith(".cbr")
                    || bookmark.getAbsolutePath().toLowerCase().endsWith(".cbz")) {
                Intent intent = new Intent(activity, ComicActivity.class);
                intent.setData(Uri.fromFile(new File(bookmark.getAbsolutePath())));
                activity.startActivity(intent);
            } else if (bookmark.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                // The stored chapter index is used as the PDF page number, as in openPdf.
                PdfViewActivity.start(activity, bookmark.getAbsolutePath(), bookmark.getChapterIndex());
            }
        }
    }

    /**
     * 打开压缩包内txt、html文件和txt、html文件
     *
     * @param absolutePath 文件全路径
     * @param chapterName  章名，压缩包内的文件名称，包括后缀名
     */
    private void openTextInArchive(String absolutePath,
                                   String chapterName,
                                   ArrayList<String> listArchive,
                                   boolean listScanned) {
        // Used for loose text and HTML files. chapterName is null from openFile, so the query by
        // path alone runs.
        Intent intent = new Intent(activity, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "filebrowser");
        bundle.putString("absolutePath", absolutePath);
        bundle.putStringArrayList("fileList", listArchive);
        Cursor cursor = null;
        try {
            // With a chapter name, the row must match both the path and the chapter. Location and
            // offsets are added only when a row exists, so a first open passes none and the viewer
            // uses its defaults.
            if (chapterName != null) {
                bundle.putString("chapterName", chapterName);
                cursor = dbHelper.queryHistoryByPathAndChapter(absolutePath,
                        chapterName);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    bundle.putLong("location", cursor.getLong(2));
                    bundle.putInt("sectOffset", cursor.getInt(3));
                    bundle.putInt("actualOffset", cursor.getInt(15));
                }
                cursor.close();

            } else {
                // Unlike the chapter branch, this one checks for a null cursor before reading it.
                cursor = dbHelper.queryHistoryByPath(absolutePath);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    bundle.putLong("location", cursor.getLong(2));
                    bundle.putInt("sectOffset", cursor.getInt(3));
                    bundle.putInt("actualOffset", cursor.getInt(15));
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // A database failure is only logged; the viewer still starts without position extras.
            LogUtil.e(e);
        } finally {
            // Covers the branches above that leave the cursor open, including a lookup that found
            // no row.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        bundle.putString("from", "filebrowser");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开chm类型文件的历史记录
     */
    private void openChapter(String filePath, String chapterName, boolean listScanned) {
        // Like openTextInArchive, but without a file list; the chapter index from column 9 is also
        // passed so the viewer can return to the right CHM chapter.
        Intent intent = new Intent(activity, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "filebrowser");
        bundle.putString("absolutePath", filePath);
        Cursor cursor = null;
        try {
            try {
                if (chapterName != null) {
                    bundle.putString("chapterName", chapterName);
                    cursor = dbHelper.queryHistoryByPathAndChapter(filePath,
                            chapterName);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putInt("actualOffset", cursor.getInt(15));
                        bundle.putInt("chapterIndex", cursor.getInt(9));
                    }

                } else {
                    cursor = dbHelper.queryHistoryByPath(filePath);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putInt("actualOffset", cursor.getInt(15));
                        bundle.putInt("chapterIndex", cursor.getInt(9));
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                // dbHelper.closeCursor receives the cursor even when it is null; the outer catch
                // logs anything thrown there.
                dbHelper.closeCursor(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开epub类型文件的历史记录
     */
    private void openEpub(String filePath, String chapterName, boolean listScanned, String url) {
        // Fills the Bundle from history like openChapter, then parses the EPUB before starting the
        // viewer so an unreadable file can be reported instead.
        Intent intent = new Intent(activity, TextViewerActivity.class);

        Bundle bundle = new Bundle();
        // open(File) passes an empty url, so dstat is empty and the default book type is sent.
        String dstat = Utils.getUrlParam(url, BookChapterRequest.DSTAT_KEY);
        bundle.putString("epub_dstat", TextUtils.isEmpty(dstat) ? BookChapterRequest.BOOK_TYPE_DEFAULT : dstat);
        bundle.putString("from", "filebrowser");
        bundle.putString("absolutePath", filePath);
        Cursor cursor = null;
        try {
            try {
                if (chapterName != null) {
                    bundle.putString("chapterName", chapterName);
                    cursor = dbHelper.queryHistoryByPathAndChapter(filePath,
                            chapterName);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putInt("actualOffset", cursor.getInt(15));
                        bundle.putInt("chapterIndex", cursor.getInt(9));
                    }

                } else {
                    cursor = dbHelper.queryHistoryByPath(filePath);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putInt("actualOffset", cursor.getInt(15));
                        bundle.putInt("chapterIndex", cursor.getInt(9));
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                dbHelper.closeCursor(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }

        // 索引文件不存在时显示等待框
        boolean showWaiting = false;
        // Defaults to 0 when no history row supplied a chapter index, so a first open checks the
        // first page.
        int chapterIndex = bundle.getInt("chapterIndex", 0);
        // The waiting dialog appears only when the index XML does not exist yet and the activity
        // is a BaseActivity; other activities parse with no dialog.
        String xmlPath = EpubHelper.getIndexXmlPath(filePath);
        if (!(xmlPath != null && new File(xmlPath).exists())
                && activity instanceof BaseActivity) {
            showWaiting = true;
            ((BaseActivity) activity).showWaiting(false, 0);
        }
        // Parsing runs synchronously on the calling thread, between showing and hiding the dialog.
        EpubItem epubItem = EpubParser.parse(filePath);
        // An unreadable file gives no book, and so no page.
        EpubChapter epubPage = epubItem == null ? null : epubItem.getPage(chapterIndex);
        if (showWaiting) {
            ((BaseActivity) activity).hideWaiting();
        }
        if (epubPage != null) {
            // The book id is taken from the parsed metadata, not from history.
            bundle.putString("bookID", epubItem.getMetadata().getBookId());
            // When checkBeforeOpen returns false, the viewer starts here. When it returns true,
            // nothing starts here; the intent and bundle are left with the EpubOpenCallback.
            if (!EpubHandler.checkBeforeOpen(activity, epubItem, chapterIndex,
                    new EpubOpenCallback(this, intent, bundle))) {
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else {
            // An unreadable file, or a chapter index with no page in the parsed book, shows the
            // parse-failure toast and opens nothing.
            Toast.makeText(activity, R.string.epub_parser_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the absolute paths of files in the same folder whose type passes TypeFilter for
     * kind, in the user's sort order. An empty or unreadable folder gives an empty list.
     */
    public ArrayList<String> listPaths(File file, int kind) {
        File parent = file.getParentFile();

        File l[] = parent.listFiles(new TypeFilter(this, kind));
        ArrayList<String> paths;
        if (l != null && l.length > 0) {
            int P = l.length;
            paths = new ArrayList<String>(P);
            FileSorter<Object> sorter = null;
            try {
                // A sort failure is only logged, and the paths keep the order listFiles returned.
                sorter = getSorter(parent.getAbsolutePath(), settings.getSortType());
                Arrays.sort(l, sorter);
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                if (sorter != null)
                    sorter.release();
            }
            for (int i = 0; i < l.length; i++) {
                paths.add(l[i].getAbsolutePath());
            }
        } else {
            paths = new ArrayList<String>(0);
        }
        return paths;
    }

    /**
     * 打开ndb文件
     *
     * @param file
     */
    private void openNdb(File file) {
        // Opens with a VIEW action and the ndb MIME type, with the source tagged as the file
        // browser.
        Intent intent = new Intent(activity, MagazineDispatchActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "nd.android.file/ndb");
        intent.putExtra("from", "FileBrowser");
        activity.startActivity(intent);
    }

    /**
     * 根据文件扩展名过滤文件
     */
    public static boolean endsWithAnyInArray(String src, int resId) {
        String[] array;

        if (src == null)
            return false;

        array = ApplicationInit.appContext.getResources().getStringArray(resId);
        for (String item : array) {
            if (src.toLowerCase().endsWith(item))
                return true;
        }
        return false;
    }

    /**
     * 根据文件扩展名过滤文件
     */
    public boolean endsWithAny(String src, String[] suffix) {
        for (String item : suffix) {
            if (src.endsWith(item))
                return true;
        }
        return false;
    }

    /**
     * 判断当前阅读的书籍是否能被打开的压缩文件，判断后缀名称是否为.zip或.rar
     *
     * @param filename 文件名
     * @return 是返回true；否返回false
     */
    public static boolean isArchive(String filename) {
        return filename.toLowerCase().endsWith(".zip") || filename.toLowerCase().endsWith(".rar");
    }

    public static boolean isEpub(String filename) {
        return filename.toLowerCase().endsWith(".epub");
    }

    public static boolean isChm(String filename) {
        return filename.toLowerCase().endsWith(".chm");
    }

    public static boolean isPdf(String filename) {
        return filename.toLowerCase(Locale.getDefault()).endsWith(".pdf");
    }

    // 导入书城书籍
    public void importBookInfo(String ndlPath, boolean listScanned) {
        String bookInfoPath = StoragePaths.getAbsolutePath("/temp/BookInfo.xml");
        File bookInfoXml = new File(bookInfoPath);
        // Creates the temp folder on first use so the extraction has a place to write.
        if (!bookInfoXml.exists())
            bookInfoXml.getParentFile().mkdirs();

        try {
            if (ZipJNIInterface.UnZip(ndlPath, "BookInfo.xml", bookInfoPath, "GBK")) {
                Document doc = XmlUtil.parse(bookInfoXml);
                // An unparsable XML or an empty readUrl shows the same error toast and deletes the
                // extracted file.
                if (doc == null) {
                    ToastUtil.show(R.string.ndl_error);
                    bookInfoXml.delete();
                    return;
                }
                Element ele = doc.getDocumentElement();
                String downUrl = XmlUtil.getChildText(ele, "readUrl");
                if (TextUtils.isEmpty(downUrl)) {
                    ToastUtil.show(R.string.ndl_error);
                    bookInfoXml.delete();
                    return;
                }
                // For "readwebbook(13064,3142539)", '(' is at index 11 and ')' is the last
                // character. The text between them splits into "13064" and "3142539", which are
                // passed as the site id and the book id.
                if (downUrl.startsWith("readwebbook")) {
                    // 系统书籍格式readwebbook(13064,3142539)
                    String[] params = null;
                    int i = downUrl.indexOf('(');
                    if (i > 0) {
                        int j = downUrl.lastIndexOf(')');
                        if (j > i) {
                            params = downUrl.substring(i + 1, j).split(",");
                        }
                    }
                    // Any count other than two parameters, or brackets that are out of order,
                    // returns without opening anything.
                    if (params != null && params.length == 2) {
                        String bookName = XmlUtil.getChildText(ele, "bookname");
                        // A chapter id of -1 makes openWebChapter resume from the chapter index
                        // stored in history.
                        openWebChapter(activity, params[0], params[1], bookName, -1L);
                    }
                    return;
                }
                // Other read URLs are normalized and passed to the action executor.
                downUrl = CdlUtil.normalizeReadUrl(downUrl);
                NdActionExecutor.createNdActionExecutor(activity).dispatch(downUrl, false);
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开网络书籍
     *
     * @param context
     * @param siteId
     * @param bookId
     * @param bookName
     * @param chapterId
     */
    public static void openWebChapter(Activity context, String siteId, String bookId, String bookName,
                                      long chapterId) {
        // Position defaults to chapter 1 at offset 0 when the site has no history row for this
        // book.
        Cursor cursor = null;
        long location = 0L;
        int chapterIndex = 1;
        int sectOffset = 0;
        int actualOffset = 0;

        try {
            cursor = DbManager.getReadRecordDb().queryHistoryBySite(bookId, siteId);
            if (cursor != null && cursor.getCount() > 0) {
                // 偏移位置信息记录
                cursor.moveToFirst();
                // Same column positions as openFile: 9 chapter index, 2 location, 3 section
                // offset, 15 actual offset.
                chapterIndex = cursor.getInt(9);
                location = cursor.getLong(2);
                sectOffset = cursor.getInt(3);
                actualOffset = cursor.getInt(15);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 获取章节
        DbWebChapter chapter;
        // A positive chapter id picks that exact chapter. Otherwise the chapter is found by
        // number, using the history index or 1.
        if (chapterId > 0)
            chapter = DbManager.getReadRecordDb().getWebChapter(bookId, siteId, chapterId);
        else
            chapter = DbManager.getReadRecordDb().getWebChapterByNum(bookId, siteId, chapterIndex);

        BaseActivity baseActivity = null;
        try {
            // A context that is not a BaseActivity throws ClassCastException, which is caught and
            // leaves baseActivity null, so no waiting dialog is shown later.
            baseActivity = (BaseActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unknown chapter returns silently, with no message.
        if (chapter == null)
            return;
        // 阅读前判断是否已经下载过
        String path = chapter.filePath;
        // When the chapter text is not yet on disk, the waiting dialog is shown and
        // ChapterDownloadThread takes over; the viewer is not started from this call.
        if (!new File(path).exists()) {
            if (baseActivity != null)
                baseActivity.showWaiting(false, 0);
            new ChapterDownloadThread(chapter, baseActivity, context).start();
            return;
        }

        Intent intent = new Intent(context, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chapterName", chapter.webChp.getName());
        bundle.putString("absolutePath", path);
        bundle.putLong("location", location);
        bundle.putInt("sectOffset", sectOffset);
        bundle.putInt("actualOffset", actualOffset);
        // The chapter index sent is the chapter's own serial number, which can differ from the
        // index read from history when chapterId was given.
        bundle.putInt("web_chapter_index", chapter.webChp.getSeri_number());
        bundle.putString("web_book_name", bookName);
        bundle.putString("web_book_id", bookId);
        bundle.putString("web_book_siteid", siteId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Downloads one web chapter synchronously. It returns true only when the page text was fetched
     * and handed to saveWebBookText, and false otherwise.
     */
    static boolean downloadWebChapter(DbWebChapter c) {
        WebBookPrefs.resetRegret();
        WebBookPrefs.loadString(WebBookPrefs.regretKey);

        IdData siteDatas = null;
        try {
            // The stored site list is decrypted with WebBookPrefs.decryptDes, then URL-decoded as
            // UTF-8, then parsed as JSON.
            String encrypyResult = WebBookPrefs.decryptDes(
                    WebBookPrefs.loadString(WebBookPrefs.regretKey),
                    "PLACEHOLDER_DES_KEY");
            String data = URLDecoder.decode(encrypyResult,
                    "utf-8");
            // Takes the first entry whose site id equals the chapter's site id; null entries are
            // skipped.
            Iterator<IdData> itor = WebBookDownManager.INSTANCE.getSiteDatafromJson(data).getSitedatas()
                    .iterator();
            // 遍历找到能用网站
            while (itor.hasNext()) {
                IdData siteData = itor.next();
                if (siteData != null) {
                    if (c.siteId.equals(siteData.getSiteid())) {
                        siteDatas = siteData;
                        break;
                    }
                }
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (siteDatas != null) {
            // Fetches with the matched site's regex list, site code and replace regex. An empty
            // result also returns false.
            String content = WebPageParser.fetchPage(c.webChp.getUrl(),
                    siteDatas.getRegexList(), siteDatas.getSiteCode(),
                    siteDatas.getReplaceRegex());
            if (!TextUtils.isEmpty(content)) {
                WebBookDownManager.INSTANCE.saveWebBookText(
                        c.siteId,
                        c.bookId,
                        c.webChp.getId(),
                        c.webChp.getMainchapterid(),
                        c.webChp.getSeri_number(),
                        c.webChp.getName(), content);
                return true;
            }

        }
        return false;
    }


    /**
     * Returns the index of the first item whose text equals name, ignoring case, or -1 for a null
     * name or a null or empty list. For example, "Ch1.TXT" matches an item whose text is
     * "ch1.txt".
     */
    public static int indexOfName(ArrayList<IconifiedTextItem> lists,
                                  String name) {
        int index = -1;
        if (lists != null && lists.size() > 0) {
            int p = lists.size();
            for (int i = 0; i < p; i++) {
                if (name != null
                        && name.toLowerCase().equals(
                        lists.get(i).getText().toLowerCase())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Same lookup as indexOfName, over IconifiedTextEntry items.
     */
    public static int indexOfName2(ArrayList<IconifiedTextEntry> lists,
                                   String name) {
        int index = -1;
        if (lists != null && lists.size() > 0) {
            int p = lists.size();
            for (int i = 0; i < p; i++) {
                if (name != null
                        && name.toLowerCase().equals(
                        lists.get(i).getText().toLowerCase())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Appends an item for each existing regular file whose name passes isEpubFile, and returns the
     * name of the file whose lower-cased path equals the selected file's path. The match is tested
     * against every file, including those that were not added.
     */
    public static String collectTextFiles(ArrayList<File> files,
                                           ArrayList<IconifiedTextItem> items, File selected, boolean listScanned) {
        String filePath = null;
        if (files != null && !files.isEmpty() && items != null) {
            String absPath = null;
            // A null or non-existent selected file leaves absPath null, so the method returns
            // null.
            if (selected != null && selected.exists())
                absPath = selected.getAbsolutePath().toLowerCase();
            else
                absPath = null;
            int P = files.size();
            for (int i = 0; i < P; i++) {
                IconifiedTextItem it;
                File file = files.get(i);
                String text = file.getName();
                String imgPath = file.getAbsolutePath();
                // 控制加入的文件格式txt，umd,ndl文件
                if (isEpubFile(file)) {
                    it = new IconifiedTextItem(text, imgPath);
                    items.add(it);
                }

                if (!TextUtils.isEmpty(absPath)) {
                    String path = files.get(i).getAbsolutePath().toLowerCase();
                    if (absPath.equals(path)) {
                        filePath = text;
                    }
                }
            }

        }
        // 处理完之后清空数据
        if (listScanned && files != null) {
            files.clear();
        }

        return filePath;
    }

    /**
     * Same as collectTextFiles, but keeps image files and fills IconifiedTextEntry items.
     */
    public static String collectImageFiles(ArrayList<File> files,
                                            ArrayList<IconifiedTextEntry> entries, File selected, boolean listScanned) {
        String filePath = null;
        if (files != null && !files.isEmpty() && entries != null) {
            String absPath = null;
            if (selected != null && selected.exists()) {
                absPath = selected.getAbsolutePath().toLowerCase();
            } else {
                absPath = null;
            }
            int length = files.size();
            for (int i = 0; i < length; i++) {
                IconifiedTextEntry it;
                File file = files.get(i);
                String text = file.getName();
                String imgPath = file.getAbsolutePath();
                // 控制加入的文件格式为图片文件
                if (isImageFile(file)) {
                    it = new IconifiedTextEntry(text, imgPath);
                    entries.add(it);
                }
                if (!TextUtils.isEmpty(absPath)) {
                    String path = files.get(i).getAbsolutePath().toLowerCase();
                    if (absPath.equals(path)) {
                        filePath = text;
                    }
                }
            }

        }
        // 处理完之后清空数据
        if (listScanned && files != null) {
            files.clear();
        }

        return filePath;
    }

    /**
     * Despite the name, keeps only directories that pass isUserDirectory, appending one item per
     * folder. The returned name comes only from folders that were kept.
     */
    public static String collectHtmlFiles(ArrayList<File> files,
                                           ArrayList<IconifiedTextItem> items, File selected, boolean listScanned) {
        String filePath = null;

        if (files != null && !files.isEmpty() && items != null) {

            String absPath = null;

            if (selected != null && selected.exists()) {
                absPath = selected.getAbsolutePath().toLowerCase();
            }

            for (File item : files) {
                // 控制是否加入数据的文件夹
                boolean accept = isUserDirectory(item);
                String folderName;
                String folderPath;

                if (!accept)
                    continue;

                folderName = item.getName();
                folderPath = item.getAbsolutePath();
                items.add(new IconifiedTextItem(folderName, folderPath));

                // absPath is already lower case, so the second toLowerCase has no effect; both
                // sides compare case-insensitively.
                if (!TextUtils.isEmpty(absPath) && absPath.toLowerCase().equals(item.getAbsolutePath().toLowerCase())) {
                    filePath = folderName;
                }
            }
        }

        // 处理完之后清空数据
        if (listScanned && files != null) {
            files.clear();
        }

        return filePath;
    }

    /**
     * Same folder filtering as collectHtmlFiles, but fills IconifiedTextEntry items.
     */
    public static String collectHtmlFiles2(ArrayList<File> files,
                                            ArrayList<IconifiedTextEntry> entries, File selected, boolean listScanned) {
        String filePath = null;

        if (files != null && !files.isEmpty() && entries != null) {
            String absPath = null;
            if (selected != null && selected.exists()) {
                absPath = selected.getAbsolutePath().toLowerCase();
            } else {
                absPath = null;
            }

            for (File item : files) {
                // 控制是否加入数据的文件夹
                boolean accept = isUserDirectory(item);
                String folderName;
                String folderPath;

                if (!accept)
                    continue;

                folderName = item.getName();
                folderPath = item.getAbsolutePath();
                entries.add(new IconifiedTextEntry(folderName, folderPath));

                if (!TextUtils.isEmpty(absPath) && absPath.toLowerCase().equals(item.getAbsolutePath().toLowerCase())) {
                    filePath = folderName;
                }
            }
        }
        // 处理完之后清空数据
        if (listScanned && files != null) {
            files.clear();
        }
        return filePath;
    }

    /**
     * 将文件数组分成文件集合和文件夹集合，并分别排序
     *
     * @param src
     * @param input
     * @param positive
     * @param negtive
     */
    public static void sortFiles(File src, File[] input, ArrayList<File> positive, ArrayList<File> negtive) {
        if (input == null || input.length <= 0 || positive == null || negtive == null)
            return;

        for (File i : input) {
            if (i.isDirectory()) {
                // Folders named exactly "legacy" are left out of the folder list.
                if (!i.getName().equals("legacy"))
                    negtive.add(i);
            } else if (i.isFile()) {
                positive.add(i);
            }
        }

        FileSorter<Object> sorter = null;
        try {
            // Uses the cached sorter, keyed by the listed folder's path and the user's sort type.
            sorter = getSorter(src.getAbsolutePath(), ReadSettings.getInstance().getSortType());
            Collections.sort(negtive, sorter);
            Collections.sort(positive, sorter);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (sorter != null)
                sorter.release();
        }
    }

    /**
     * 将文件集合分成正常文件集合和正常文件夹集合
     *
     * @param list
     * @param positive
     * @param negtive
     */
    public static void sortFiles(ArrayList<File> list, ArrayList<File> positive, ArrayList<File> negtive) {

        if (list == null || list.isEmpty() || positive == null || negtive == null)
            return;

        for (File f : list) {
            if (f.isDirectory())
                negtive.add(f);
            else if (f.isFile())
                positive.add(f);
        }

        FileSorter<Object> sorter = null;
        try {
            sorter = getSorter(list, ReadSettings.getInstance().getSortType());
            Collections.sort(negtive, sorter);
            Collections.sort(positive, sorter);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (sorter != null)
                sorter.release();
        }
    }

    /**
     * Appends to items without clearing it. With list order 1, files come before folders; with any
     * other value, folders come first.
     */
    public static void mergeTextItems(ArrayList<IconifiedTextItem> items,
                                      ArrayList<IconifiedTextItem> textItems,
                                      ArrayList<IconifiedTextItem> folderItems) {
        if (items == null)
            return;

        if (ReadSettings.getInstance().getListOrder() == 1) {
            if (textItems != null && !textItems.isEmpty()) {
                items.addAll(textItems);
            }

            if (folderItems != null && !folderItems.isEmpty()) {
                items.addAll(folderItems);
            }
        } else {
            if (folderItems != null && !folderItems.isEmpty()) {
                items.addAll(folderItems);
            }

            if (textItems != null && !textItems.isEmpty()) {
                items.addAll(textItems);
            }
        }
    }

    /**
     * Same ordering rule as mergeTextItems, with imgItems in the file position and itrItems in the
     * folder position.
     */
    public static void mergeImageItems(ArrayList<IconifiedTextEntry> entries,
                                        ArrayList<IconifiedTextEntry> imgItems, ArrayList<IconifiedTextEntry> itrItems) {
        if (entries == null)
            return;
        if (ReadSettings.getInstance().getListOrder() == 1) {
            if (imgItems != null && !imgItems.isEmpty()) {
                entries.addAll(imgItems);
            }

            if (itrItems != null && !itrItems.isEmpty()) {
                entries.addAll(itrItems);
            }
        } else {
            if (itrItems != null && !itrItems.isEmpty()) {
                entries.addAll(itrItems);
            }

            if (imgItems != null && !imgItems.isEmpty()) {
                entries.addAll(imgItems);
            }
        }
    }

    public static boolean isEpubFile(File src) {
        // True only for an existing regular file whose name passes isTextOrBookName.
        return !(src == null || !src.exists() || !src.isFile()) && isTextOrBookName(src.getName());
    }

    public static boolean isTextOrBookName(String name) {
        // The match is case-sensitive and anchored at the end, so "a.txt" passes, while "a.TXT"
        // and "a.txt.bak" do not.
        return name.matches(".*\\.(txt|ndl|epub|umd|rar|zip|cbr|cbz|html|chm|ndb|pdf)$");
    }

    public static boolean isImageFile(File src) {
        return !(src == null || !src.exists() || !src.isFile()) && isImageName(src.getName());
    }

    public static boolean isImageName(String name) {
        // Lower-case png, jpg and jpeg only; "photo.JPG" is rejected.
        return name.matches(".*\\.(png|jpg|jpeg)$");
    }

    // 控制文件夹加载路径,用户文件夹被允许加载
    public static boolean isUserDirectory(File src) {
        boolean accept = false;
        if (src != null && src.exists() && src.isDirectory()) {
            String path = StoragePaths.getRelativePath(src.getAbsolutePath());
            if (path.startsWith("/temp")
                    || path.startsWith(fontDirPath)
                    || path.equalsIgnoreCase("/tmp")
                    || path.startsWith("/tmp/")
                    || path.startsWith("/SettingScheme")
                    || path.startsWith("/smiley_image")) {
                accept = false;
            } else {
                accept = true;
            }
        }
        return accept;
    }

    // 判断是不是根目录 可以通用
    public static boolean isRootDirectory(File src) {
        boolean b = false;
        if (src == null) {
            return false;
        }
        // The first test holds when the absolute path is a prefix of the separator, as "/" is. The
        // second holds for the app folder under the storage root, ignoring case. Either way the
        // file must also be a directory.
        if (File.separator.startsWith(src.getAbsolutePath())
                || (StoragePaths.getRootPath() + StoragePaths.getAppFolder())
                .equalsIgnoreCase(src.getAbsolutePath())) {
            b = true;
        }
        if (src.isDirectory() && b) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置排序方式，创建弹出窗口
     */
    public static Dialog createSortDialog(final Activity activity,
                                          final DialogInterface.OnClickListener onClickListenerFileName,
                                          final DialogInterface.OnClickListener onClickListenerTime) {
        // Returns null when activity is null; otherwise a dialog that the caller must show.
        ConfirmDialog2 dialog = null;

        if (activity != null) {

            View rootView = View.inflate(activity, R.layout.layout_speech_dialog, null);

            View panelFileName = rootView.findViewById(R.id.panel_sort_fname);
            View panelPlayTime = rootView.findViewById(R.id.panel_sort_lib_time);
            View radioFileName = rootView.findViewById(R.id.rdo_fname);
            View radioPlayTime = rootView.findViewById(R.id.rdo_lib_time);

            // 设置名称默认要点中
            radioFileName.setSelected(true);

            SortRadioListener l = new SortRadioListener(radioFileName, radioPlayTime);
            panelFileName.setOnClickListener(l);
            panelPlayTime.setOnClickListener(l);
            radioPlayTime.setOnClickListener(l);
            radioFileName.setOnClickListener(l);

            dialog = new ConfirmDialog2(activity, R.string.hite_humoral, // 标题
                    rootView,
                    R.string.cancel, R.string.speech_install);

            // The confirm listener receives only the time radio and the activity, so the choice is
            // read from that view's state when confirming.
            dialog.setOnConfirmListener(new SortConfirmListener(dialog, radioPlayTime, activity));
        }

        return dialog;
    }

    /**
     * Host activities forward their results here; only EpubHandler receives them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        EpubHandler.onActivityResult(requestCode, resultCode, data);
    }


}
