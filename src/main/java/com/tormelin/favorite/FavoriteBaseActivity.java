/*
 * Loads bookmarks from the offline database, opens a chosen bookmark in the reader that fits it,
 * and shows the confirm and operation dialogs for a list entry. Each query method reads its cursor
 * from the last row back to the first, builds Bookmark objects from fixed column positions, closes
 * the cursor and sorts the result through sortItems. openBookmark either hands the reading
 * position back to the caller as a result or routes through openFile. openFile picks its target by
 * web-book key, NDB magazine info, action URL and finally file suffix. DeleteConfirmListener calls
 * back into onItemClicked, which, like the other onItem hooks, is empty here.
 */
package com.tormelin.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.BookmarkDao;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.browser.compressfile.CompressFileEntry;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.browser.sort.FileNameComparator;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.changdulib.parser.umd.CoverExtractor;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.util.CompressedFileOpener;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.novelzone.BookSession;
import com.tormelin.zone.novelzone.ROChapterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FavoriteBaseActivity extends BaseListFragment
{

    public static final String SHOW_NAME_KEY = "showName";
    /**
     * These three codes are the values handleAction switches on: 0 shows the single-bookmark
     * confirm dialog, 1 the delete-all confirm dialog, 2 the operation list.
     */
    protected static final int DELETE_ALL = 1;
    protected static final int DELETE_ONE = 0;
    protected static final int OPERATION_MENU = 2;

    /**
     * Shows the dialog for action code i about one bookmark; a null bookmark or an unknown code
     * does nothing. Each dialog gets a listener built from this instance and the bookmark, so the
     * follow-up work runs back through this class once a button or item is picked.
     */
    protected final void handleAction(int i, Bookmark bookmark)
    {
        if (bookmark == null)
        {
            return;
        }
        switch (i)
        {
        default:
            return;

        case 0:
            {
                // The cancel and confirm labels are passed in that order; DeleteConfirmListener
                // only dismisses on doButton1 and forwards the bookmark on doButton2.
                ConfirmDialog confirmdialog = new ConfirmDialog(activity, 0, R.string.bookMark_message_isDelTheBookMark, R.string.cancel, R.string.common_btn_confirm);
                confirmdialog.show();
                confirmdialog.setConfirmListener(new DeleteConfirmListener(this, confirmdialog, bookmark));
                confirmdialog.setCanceledOnTouchOutside(true);
                return;
            }

        case 1:
            {
                // Same dialog setup as case 0, but with the delete-all message and a
                // DeleteAllListener; the single bookmark is still handed to that listener.
                ConfirmDialog confirmdialog = new ConfirmDialog(activity, 0, R.string.bookMark_message_isDelAllBookMark, R.string.cancel, R.string.common_btn_confirm);
                confirmdialog.show();
                confirmdialog.setConfirmListener(new DeleteAllListener(this, confirmdialog, bookmark));
                confirmdialog.setCanceledOnTouchOutside(true);
                return;
            }

        case 2:
            {
                // Taps on the history_operation_2 items go to an OperationMenuListener holding
                // this instance and the bookmark.
                BuyDialog.AlertDialogBuilder alertdialogbuilder = new BuyDialog.AlertDialogBuilder(activity, R.style.new_dialog, true);
                alertdialogbuilder.setItems(R.array.history_operation_2, new OperationMenuListener(this, bookmark));
                alertdialogbuilder.create().show();
                return;
            }
        }
    }

    /**
     * Opens a bookmark for reading, or returns its position to the caller, and then decides
     * whether the current activity stays open. A null bookmark does nothing.
     */
    protected final void openBookmark(Bookmark bookmark)
    {
        if (bookmark == null)
        {
            return;
        }
        // On a text_chapter screen the bookmark is not opened here: its position goes back to the
        // caller in a result intent with code 45, and the activity finishes.
        if (((BaseActivity)activity).getActivityType().equals(BaseActivity.ActivityType.text_chapter))
        {
            String webBookId = bookmark.getBookId();
            // The bookshelf entry for the path is synced first: a bookmark with a book id records
            // that id, and one without resets the item flag.
            if (TextUtils.isEmpty(webBookId))
            {
                BookShelfItemHelper.resetItemFlag(bookmark.getAbsolutePath());
            } else
            {
                BookShelfItemHelper.updateBookId(bookmark.getAbsolutePath(), webBookId);
            }
            Intent intent = new Intent(activity, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", bookmark.getAbsolutePath());
            bundle.putString("chapterName", bookmark.getChapterName());
            bundle.putLong("location", bookmark.getLocation());
            bundle.putInt("sectOffset", bookmark.getSectOffset());
            bundle.putInt("actualOffset", bookmark.getActualOffset());
            bundle.putString("from", "FileBrowser");
            intent.putExtras(bundle);
            activity.setResult(45, intent);
            activity.finish();
            return;
        }
        // Outside the detail and chapter screens, an already open activity matched through
        // PageAnimationListener is finished before openFile starts a new reader.
        if (!(activity instanceof BookMarkDetailActivity) && !(activity instanceof ROChapterActivity))
        {
            BaseActivity openedActivity = ActivityStack.getInstance().findActivity(new PageAnimationListener(this));
            if (openedActivity != null)
            {
                openedActivity.finish();
            }
        }
        openFile(bookmark);
        // After openFile, the current activity closes unless it is the detail screen or has the
        // ndbtype1, ro_chapter or ndbtype1_online type.
        if (activity != null && !(activity instanceof BookMarkDetailActivity))
        {
            BaseActivity.ActivityType activityType = ((BaseActivity)activity).getActivityType();
            if (activityType != BaseActivity.ActivityType.ndbtype1 && activityType != BaseActivity.ActivityType.ro_chapter && activityType != BaseActivity.ActivityType.ndbtype1_online)
            {
                activity.finish();
            }
        }
    }

    /**
     * Opens the bookmark in the reader for its kind, checking in this order: web-book key, NDB
     * magazine info, action URL, then file existence and suffix. Each branch returns after
     * starting at most one activity, and a suffix with no branch opens nothing.
     */
    private void openFile(Bookmark bookmark)
    {
        if (bookmark == null)
        {
            return;
        }
        // Same bookshelf sync as the text_chapter path in openBookmark, done here for every
        // bookmark that reaches openFile.
        String webBookId = bookmark.getBookId();
        if (!TextUtils.isEmpty(webBookId))
        {
            BookShelfItemHelper.updateBookId(bookmark.getAbsolutePath(), webBookId);
        } else
        {
            BookShelfItemHelper.resetItemFlag(bookmark.getAbsolutePath());
        }
        String sourceKey = bookmark.getUrl();
        // Web books keep their bookmark source key prefixed with "db_web_book_"
        if (TextUtils.isEmpty(sourceKey) || !sourceKey.startsWith("db_web_book_"))
        {
            NdbFileInfo ndbFileInfo = new NdbFileInfo(bookmark.getAbsolutePath());
            // A file whose NDB info reports a magazine with readable info goes to the magazine
            // dispatcher, which receives the info's string form rather than the raw path.
            if (ndbFileInfo.isMagazine() && ndbFileInfo.getInfo() != null)
            {
                Intent intent = new Intent(activity, MagazineDispatchActivity.class);
                intent.putExtra("absolutePath", ndbFileInfo.toString());
                activity.startActivity(intent);
                return;
            }
            // A non-empty URL without the web-book prefix is handed, with the whole bookmark, to
            // NdActionExecutor, and no file is opened here.
            if (!TextUtils.isEmpty(sourceKey))
            {
                NdActionExecutor.createNdActionExecutor(activity).dispatch(bookmark);
                return;
            }
        }
        String absolutePath = bookmark.getAbsolutePath();
        // Reached by web books and by bookmarks with no URL; a missing file shows a toast and
        // stops.
        if (!new File(absolutePath).exists())
        {
            ToastUtil.show(R.string.common_message_fileNotExist);
            return;
        }
        Bundle bundle = new Bundle();
        String filePath = bookmark.getAbsolutePath();
        // The suffix starts at the last dot and is lowercased, so /books/A.TXT gives .txt. With no
        // dot, lastIndexOf returns -1, Math.max turns it into 0 and the whole path becomes the
        // suffix, which matches no branch. A dot only in a folder name, as in /my.books/story,
        // gives .books/story, which also matches nothing.
        int lastDot = filePath.lastIndexOf('.');
        // Loop counter for the zip branch; it is declared here but only used there.
        int index = 0;
        String suffix = filePath.substring(Math.max(0, lastDot)).toLowerCase();
        if (suffix.equals(".txt"))
        {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            String textPath = bookmark.getAbsolutePath();
            // For a web book, every occurrence of the prefix is removed and the rest is split on
            // underscores into name and site id: db_web_book_Tale_7 gives Tale and 7. A name that
            // itself holds an underscore yields three parts, so neither extra is set.
            if (!TextUtils.isEmpty(sourceKey) && sourceKey.startsWith("db_web_book_"))
            {
                bundle.putString("chapterName", bookmark.getChapterName());
                bundle.putInt("web_chapter_index", bookmark.getChapterIndex());
                bundle.putString("web_book_id", webBookId);
                String[] parts = sourceKey.replace("db_web_book_", "").split("_");
                if (parts != null && parts.length == 2)
                {
                    bundle.putString("web_book_name", parts[0]);
                    bundle.putString("web_book_siteid", parts[1]);
                }
            }
            bundle.putString("absolutePath", textPath);
            bundle.putLong("location", bookmark.getLocation());
            bundle.putInt("sectOffset", bookmark.getSectOffset());
            bundle.putInt("actualOffset", bookmark.getActualOffset());
            intent.putExtras(bundle);
            BookSession.reset();
            activity.startActivity(intent);
            return;
        }
        if (suffix.equals(".zip"))
        {
            // A zip is opened as a chapter list of its HTML and text entries. The reader gets
            // their names in sorted order, their archive indexes as strings, and the sorted
            // position of the bookmarked chapter.
            CompressFileEntry compressFile = CompressFileFactory.create(filePath);
            ArrayList entries = new ArrayList<>();
            ArrayList<String> filePathList = new ArrayList<>();
            ArrayList<String> entryIdList = new ArrayList<>();
            ArrayList fileList = compressFile.getFileList();
            ArrayList<String> nameList = compressFile.getEntryNames();
            // A missing file list or entry list ends the method without opening anything or
            // showing a message.
            if (fileList == null)
            {
                return;
            }
            if (nameList == null)
            {
                return;
            }
            // fileList is sorted and later passed whole, while nameList keeps archive order, so j
            // stays each entry's position in the archive.
            Collections.sort(fileList, new FileNameComparator(activity));
            for (int j = 0; j < nameList.size(); j++)
            {
                String name = nameList.get(j);
                // Only HTML and text entries become chapters; each IconifiedTextItem keeps its
                // archive index j before sorting reorders the items.
                if (Utils.endsWithAnySuffix(name, R.array.fileEndingHTML) || Utils.endsWithAnySuffix(name, R.array.fileEndingText))
                {
                    IconifiedTextItem item = new IconifiedTextItem(name);
                    item.setIndex(j);
                    entries.add(item);
                }
            }
            Collections.sort(entries, new FileNameComparator(activity));
            // filePosition ends as the sorted position of the entry whose archive index equals the
            // bookmark's chapter index, or -1 if none matches. Example: names b.txt, pic.jpg,
            // a.txt give entries with indexes 0 and 2. If the comparator puts a.txt first,
            // filePathList is a.txt, b.txt, entryIdList is 2, 0, and a chapter index of 2 gives
            // filePosition 0.
            int filePosition = -1;
            for (; index < entries.size(); index++)
            {
                filePathList.add(((IconifiedTextItem) entries.get(index)).getName());
                int entryIndex = ((IconifiedTextItem) entries.get(index)).getIndex();
                entryIdList.add(Integer.toString(entryIndex));
                if (entryIndex == bookmark.getChapterIndex())
                {
                    filePosition = index;
                }
            }
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("chapterName", bookmark.getChapterName());
            bundle.putString("absolutePath", bookmark.getAbsolutePath());
            bundle.putLong("location", bookmark.getLocation());
            bundle.putInt("sectOffset", bookmark.getSectOffset());
            bundle.putInt("actualOffset", bookmark.getActualOffset());
            bundle.putInt("chapterIndex", bookmark.getChapterIndex());
            bundle.putString("from", "RARBrowser");
            bundle.putStringArrayList("filePathList", filePathList);
            bundle.putStringArrayList("fileList", fileList);
            bundle.putStringArrayList("compressEntryIdList", entryIdList);
            bundle.putInt("filePosition", filePosition);
            bundle.putString("compressFileAbsolutePath", filePath);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        if (suffix.equals(".rar"))
        {
            // RAR archives are handed to CompressedFileOpener together with a RarBookmark built on
            // this instance; nothing else is prepared here.
            CompressedFileOpener.openFavoriteChapter(activity, bookmark, new RarBookmark(this));
            return;
        }
        // HTML and CHM bookmarks carry the same extras, chapterIndex included, and differ only in
        // the suffix test.
        if (suffix.equals(".html") || suffix.equals(".htm"))
        {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", bookmark.getAbsolutePath());
            bundle.putLong("location", bookmark.getLocation());
            bundle.putInt("sectOffset", bookmark.getSectOffset());
            bundle.putInt("actualOffset", bookmark.getActualOffset());
            bundle.putInt("chapterIndex", bookmark.getChapterIndex());
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        if (suffix.equals(".chm"))
        {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", bookmark.getAbsolutePath());
            bundle.putLong("location", bookmark.getLocation());
            bundle.putInt("sectOffset", bookmark.getSectOffset());
            bundle.putInt("actualOffset", bookmark.getActualOffset());
            bundle.putInt("chapterIndex", bookmark.getChapterIndex());
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        // Because the suffix begins at the last dot, endsWith acts like equals here. The reader
        // starts only when extractCover returns 1; any other result returns without a message.
        if (suffix.endsWith(".umd"))
        {
            if (new CoverExtractor(bookmark.getAbsolutePath()).extractCover() == 1)
            {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("chapterName", bookmark.getChapterName());
                bundle.putString("absolutePath", bookmark.getAbsolutePath());
                bundle.putLong("location", bookmark.getLocation());
                bundle.putInt("sectOffset", bookmark.getSectOffset());
                bundle.putInt("actualOffset", bookmark.getActualOffset());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            return;
        }
        if (suffix.equals(".ndb"))
        {
            // For NDB files the book type decides the reader. Type 1 opens the text reader with
            // extras set directly on the intent. Any other valid type opens the magazine
            // dispatcher without actualOffset. A file that fails to open or validate shows a
            // toast.
            PageBook pageBook = PageBook.open(bookmark.getAbsolutePath());
            if (pageBook != null && pageBook.isValid())
            {
                if (pageBook.getBookType() == 1)
                {
                    Intent intent = new Intent(activity, TextViewerActivity.class);
                    intent.putExtra("absolutePath", bookmark.getAbsolutePath());
                    intent.putExtra("location", bookmark.getLocation());
                    intent.putExtra("sectOffset", bookmark.getSectOffset());
                    intent.putExtra("actualOffset", bookmark.getActualOffset());
                    intent.putExtra("from", "chapterlist");
                    // From NdbType1Activity the reader is started for a result with request code
                    // 1100; from any other activity it is started plainly.
                    if (activity instanceof NdbType1Activity)
                    {
                        activity.startActivityForResult(intent, 1100);
                        return;
                    } else
                    {
                        activity.startActivity(intent);
                        return;
                    }
                } else
                {
                    Intent intent = new Intent(activity, MagazineDispatchActivity.class);
                    intent.putExtra("absolutePath", bookmark.getAbsolutePath());
                    intent.putExtra("location", bookmark.getLocation());
                    intent.putExtra("sectOffset", bookmark.getSectOffset());
                    activity.startActivity(intent);
                    return;
                }
            } else
            {
                ToastUtil.show(R.string.can_not_open_ndb);
                return;
            }
        }
        // EPUB uses the same extras as the HTML and CHM branches.
        if (suffix.endsWith(".epub"))
        {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", bookmark.getAbsolutePath());
            bundle.putLong("location", bookmark.getLocation());
            bundle.putInt("sectOffset", bookmark.getSectOffset());
            bundle.putInt("actualOffset", bookmark.getActualOffset());
            bundle.putInt("chapterIndex", bookmark.getChapterIndex());
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        if (suffix.endsWith(".pdf"))
        {
            // PDFs go through PdfViewActivity.openPdf with only the path and chapter index; no
            // offsets are passed.
            PdfViewActivity.openPdf(activity, bookmark.getAbsolutePath(), bookmark.getChapterIndex());
        }
    }

    /**
     * Loads every bookmark and then every web book into one list, reading each cursor from its
     * last row back to its first, and sorts the result. Returns null when both queries give no
     * rows or an exception hits before any row is read. A later exception is logged, and the rows
     * built so far are still sorted and returned.
     */
    protected final ArrayList<Bookmark> queryAll()
    {
        ArrayList<Bookmark> list = null;
        Cursor cursor = null;
        try
        {
            BookmarkDao bookmarkDao = DbManager.getOfflineDb();
            cursor = bookmarkDao.queryAllBookmarks();
            if (cursor != null && cursor.getCount() > 0)
            {
                int count = cursor.getCount();
                // Walking backwards with moveToPrevious adds rows in reverse cursor order;
                // sortItems then reorders the whole list.
                cursor.moveToLast();
                list = new ArrayList<>();
                for (int i = 0; i < count; i++)
                {
                    // Bookmark rows use columns 0 to 6 for key, type, location, title, chapter
                    // name, book id and chapter index.
                    Bookmark bookmark = new Bookmark();
                    bookmark.setKey(cursor.getString(0));
                    bookmark.setType(cursor.getInt(1));
                    bookmark.setLocation(cursor.getLong(2));
                    bookmark.setTitle(cursor.getString(3));
                    bookmark.setChapterName(cursor.getString(4));
                    bookmark.setBookId(cursor.getString(5));
                    bookmark.setChapterIndex(cursor.getInt(6));
                    list.add(bookmark);
                    cursor.moveToPrevious();
                }
            }
            // The first cursor is closed here because the variable is reused for the web-book
            // query, and the finally block only sees the last cursor.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            cursor = bookmarkDao.queryAllWebBooks();
            if (cursor != null && cursor.getCount() > 0)
            {
                int count = cursor.getCount();
                cursor.moveToLast();
                // The list is still null here if the bookmark query had no rows.
                if (list == null)
                {
                    list = new ArrayList<>();
                }
                for (int i = 0; i < count; i++)
                {
                    Bookmark bookmark = new Bookmark();
                    bookmark.setKey(cursor.getString(0));
                    bookmark.setType(cursor.getInt(1));
                    bookmark.setLocation(cursor.getLong(2));
                    bookmark.setTitle(cursor.getString(3));
                    bookmark.setChapterName(cursor.getString(4));
                    bookmark.setBookId(cursor.getString(5));
                    bookmark.setChapterIndex(cursor.getInt(6));
                    // Web-book rows add column 7 as the URL, which openFile checks for the
                    // web-book prefix.
                    bookmark.setUrl(cursor.getString(7));
                    list.add(bookmark);
                    cursor.moveToPrevious();
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            // Sorting in finally also covers a list cut short by an exception; sortItems ignores
            // null and empty lists.
            sortItems(list);
        }
        return list;
    }

    /**
     * Collects the bookmarks stored for a file path and then those for a web key into one sorted
     * list, following the same null and exception rules as queryAll. Rows here use a wider column
     * layout, shared with queryByFilter and queryByKey.
     */
    protected final ArrayList<Bookmark> queryByKeys(String path, String webKey)
    {
        Cursor cursor = null;
        ArrayList<Bookmark> list = null;
        try
        {
            BookmarkDao bookmarkDao = DbManager.getOfflineDb();
            cursor = bookmarkDao.queryByPath(path);
            if (cursor != null && cursor.getCount() > 0)
            {
                int count = cursor.getCount();
                cursor.moveToLast();
                list = new ArrayList<>();
                for (int i = 0; i < count; i++)
                {
                    Bookmark bookmark = new Bookmark();
                    // Column 0 is turned into a full path by StoragePaths.toFullPath; a null
                    // result falls back to the raw stored value.
                    String key = StoragePaths.toFullPath(cursor.getString(0));
                    if (key == null)
                    {
                        key = cursor.getString(0);
                    }
                    bookmark.setKey(key);
                    // Column map for this layout: 1 absolute path, 2 create time, 3 state, 4
                    // location, 6 section offset, 7 title, 8 chapter index, 10 URL, 11 book id, 12
                    // chapter name, 13 actual offset.
                    bookmark.setUrl(cursor.getString(10));
                    bookmark.setSectOffset(cursor.getInt(6));
                    bookmark.setLocation(cursor.getLong(4));
                    bookmark.setCreateTime(cursor.getLong(2));
                    bookmark.setAbsolutePath(cursor.getString(1));
                    bookmark.setState(cursor.getInt(3));
                    bookmark.setTitle(cursor.getString(7));
                    bookmark.setChapterIndex(cursor.getInt(8));
                    bookmark.setChapterName(cursor.getString(12));
                    bookmark.setBookId(cursor.getString(11));
                    bookmark.setActualOffset(cursor.getInt(13));
                    // The cursor moves back before the add here, unlike the other loops; the
                    // bookmark is already built, so the result is the same.
                    cursor.moveToPrevious();
                    list.add(bookmark);
                }
            }
            // Closed before the variable is reused for the web-key query.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            cursor = bookmarkDao.queryByWebKey(webKey);
            if (cursor != null && cursor.getCount() > 0)
            {
                int count = cursor.getCount();
                cursor.moveToLast();
                if (list == null)
                {
                    list = new ArrayList<>();
                }
                for (int i = 0; i < count; i++)
                {
                    Bookmark bookmark = new Bookmark();
                    String key = StoragePaths.toFullPath(cursor.getString(0));
                    if (key == null)
                    {
                        key = cursor.getString(0);
                    }
                    bookmark.setKey(key);
                    bookmark.setUrl(cursor.getString(10));
                    bookmark.setSectOffset(cursor.getInt(6));
                    bookmark.setLocation(cursor.getLong(4));
                    bookmark.setCreateTime(cursor.getLong(2));
                    bookmark.setAbsolutePath(cursor.getString(1));
                    bookmark.setState(cursor.getInt(3));
                    bookmark.setTitle(cursor.getString(7));
                    bookmark.setChapterIndex(cursor.getInt(8));
                    bookmark.setChapterName(cursor.getString(12));
                    bookmark.setBookId(cursor.getString(11));
                    bookmark.setActualOffset(cursor.getInt(13));
                    list.add(bookmark);
                    cursor.moveToPrevious();
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            sortItems(list);
        }
        return list;
    }

    /**
     * Runs one filtered query on path, name and text, and maps its rows with the same column
     * layout as queryByKeys. Returns null when no rows match or the query throws before the first
     * row is read.
     */
    protected final ArrayList<Bookmark> queryByFilter(String filterPath, String filterName, String filterText, int filterType, String filterTag)
    {
        Cursor cursor = null;
        ArrayList<Bookmark> list = null;
        try
        {
            cursor = DbManager.getOfflineDb().queryFiltered(filterPath, filterName, filterText);
            if (cursor != null && cursor.getCount() > 0)
            {
                int count = cursor.getCount();
                cursor.moveToLast();
                list = new ArrayList<>();
                for (int i = 0; i < count; i++)
                {
                    Bookmark bookmark = new Bookmark();
                    String key = StoragePaths.toFullPath(cursor.getString(0));
                    if (key == null)
                    {
                        key = cursor.getString(0);
                    }
                    bookmark.setKey(key);
                    bookmark.setUrl(cursor.getString(10));
                    bookmark.setSectOffset(cursor.getInt(6));
                    bookmark.setLocation(cursor.getLong(4));
                    bookmark.setCreateTime(cursor.getLong(2));
                    bookmark.setAbsolutePath(cursor.getString(1));
                    bookmark.setState(cursor.getInt(3));
                    bookmark.setTitle(cursor.getString(7));
                    bookmark.setChapterIndex(cursor.getInt(8));
                    bookmark.setChapterName(cursor.getString(12));
                    bookmark.setBookId(cursor.getString(11));
                    bookmark.setActualOffset(cursor.getInt(13));
                    list.add(bookmark);
                    cursor.moveToPrevious();
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            sortItems(list);
        }
        return list;
    }

    /**
     * Loads the bookmarks stored under one key, mapped and sorted like queryByFilter. Returns null
     * when none exist or the query throws before the first row is read.
     */
    protected final ArrayList<Bookmark> queryByKey(String key)
    {
        ArrayList<Bookmark> list = null;
        Cursor cursor = null;
        try
        {
            cursor = DbManager.getOfflineDb().queryByKey(key);
            if (cursor != null && cursor.getCount() > 0)
            {
                int count = cursor.getCount();
                cursor.moveToLast();
                list = new ArrayList<>();
                for (int i = 0; i < count; i++)
                {
                    Bookmark bookmark = new Bookmark();
                    String decodedKey = StoragePaths.toFullPath(cursor.getString(0));
                    if (decodedKey == null)
                    {
                        decodedKey = cursor.getString(0);
                    }
                    bookmark.setKey(decodedKey);
                    bookmark.setUrl(cursor.getString(10));
                    bookmark.setSectOffset(cursor.getInt(6));
                    bookmark.setLocation(cursor.getLong(4));
                    bookmark.setCreateTime(cursor.getLong(2));
                    bookmark.setAbsolutePath(cursor.getString(1));
                    bookmark.setState(cursor.getInt(3));
                    bookmark.setTitle(cursor.getString(7));
                    bookmark.setChapterIndex(cursor.getInt(8));
                    bookmark.setChapterName(cursor.getString(12));
                    bookmark.setBookId(cursor.getString(11));
                    bookmark.setActualOffset(cursor.getInt(13));
                    list.add(bookmark);
                    cursor.moveToPrevious();
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            sortItems(list);
        }
        return list;
    }

    /**
     * Sorts the list in place with a BookmarkComparator built on this instance. Null or empty
     * lists are left alone, so callers can pass the possibly null query results straight in.
     */
    protected final void sortItems(ArrayList<Bookmark> arraylist)
    {
        if (arraylist == null || arraylist.isEmpty())
        {
            return;
        }
        BookmarkComparator bookmarkcomparator = new BookmarkComparator(this);
        if (arraylist != null)
        {
            Collections.sort(arraylist, bookmarkcomparator);
        }
    }

    /**
     * Empty hooks that a subclass can override. DeleteConfirmListener calls onItemClicked after
     * its confirm button, so with the body here, confirming does nothing beyond closing the
     * dialog.
     */
    public void onItemChecked(Bookmark bookmark)
    {
    }

    public void onItemClicked(Bookmark bookmark)
    {
    }

    public void onItemDeleted(Bookmark bookmark)
    {
    }
}
