/*
 * Renders shelf items into recycled list rows showing title, author or size, read position,
 * last-read time, download state and edit-mode selection. Reading history comes from the
 * read-record database and is cached in favoriteMap until clearFavoriteCache is called. Before
 * handing a copy of the list to the base adapter, setItems fills in missing sizes and authors by
 * checking files, counting folder contents or reading book files. Download state, cover binding
 * and the delete selection come from the hosting activity.
 */
package com.tormelin.bookshelf;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.adapter.BaseListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShelfAdapter extends BaseListAdapter<BookShelfItem> {

    /**
     * When set, rows show the selection icon from the activity's delete list. setEditMode only
     * stores the flag, so rows change on their next bind.
     */
    private boolean editMode;

    /**
     * Holds the read-record history database from DbManager, which is queried for reading
     * progress.
     */
    HistoryDb imageLoader;
    /**
     * Keyed by book id, or by absolute path when an item has no id. Only records with a chapter
     * name are stored, so other items query the database on every bind.
     */
    private Map<String, HistoryItem> favoriteMap = new HashMap<String, HistoryItem>();
    private BookShelfActivity activity;

    public BookShelfAdapter(BookShelfActivity context) {
        super(context);
        imageLoader = DbManager.getReadRecordDb();
        activity = context;
    }

    public void clearFavoriteCache() {
        favoriteMap.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookShelfItem bookShelfItem = getItem(position);
        // getItem may give null; the recycled view is then returned as is, possibly null.
        if (bookShelfItem == null) {
            return convertView;
        }
        ViewHolder2 viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            view = View.inflate(context, R.layout.list_mode_item, null);
            viewHolder.bindViews(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder2) view.getTag();
        }
        viewHolder.infoLayout.setVisibility(View.VISIBLE);


        if (!TextUtils.isEmpty(bookShelfItem.supportDes)) {
            viewHolder.supportDesText.setText(bookShelfItem.supportDes);
            viewHolder.supportDesText.setVisibility(View.VISIBLE);
        } else
            viewHolder.supportDesText.setVisibility(View.GONE);


        String name = bookShelfItem.fileName;
        String absolutePath = bookShelfItem.absolutePath;
        BookShelfPaths.setBookName(bookShelfItem, viewHolder.nameText, 100000);
        try {
            // Shows the position text for an empty id or a non-negative numeric id and hides it
            // for a negative one such as "-5". A non-numeric id throws inside parseLong, the catch
            // swallows it, and the recycled row's visibility stays.
            if (TextUtils.isEmpty(bookShelfItem.bookId) || Long.parseLong(bookShelfItem.bookId) >= 0L)
                viewHolder.positionText.setVisibility(View.VISIBLE);
            else
                viewHolder.positionText.setVisibility(View.GONE);
        } catch (Throwable e) {
        }
        BookShelfImageView coverView = viewHolder.coverView;
        // Reset first so a recycled cover drops another item's progress; -1 remains when no
        // download data exists.
        coverView.setDownloadProgress(-1);
        int dProgress = -1;
        String desStr = "";
        DownloadData downLoadData = activity.getDownLoadData(bookShelfItem);
        if (downLoadData != null) {
            dProgress = downLoadData.getRetryCount();
            desStr = downLoadData.getPackName();
        }
        coverView.setDownloadProgress(dProgress);
        coverView.setCurrentBookShelfItem(bookShelfItem);
        // Runs for items with a pending download by name, plain files and folders. Other items
        // keep the author, position and time text left by the recycled row.
        if (activity.hasDownloadTask(bookShelfItem.fileName) || bookShelfItem.isFile() || bookShelfItem.isClass()) {
            viewHolder.moreFileIcon.setVisibility(View.INVISIBLE);
            String bookId = BookShelfItemHelper.getBookId(absolutePath);

            HistoryItem historyItem;
            // The key is the id that BookShelfItemHelper.getBookId returns for the path. When that
            // is empty the path itself is the key, for both the cache and the query.
            if (TextUtils.isEmpty(bookId)) {
                if (favoriteMap.containsKey(absolutePath)) {
                    historyItem = favoriteMap.get(absolutePath);
                } else {
                    historyItem = imageLoader.findHistoryByPath(absolutePath);
                    if (historyItem != null && historyItem.getChapterName() != null) {
                        favoriteMap.put(absolutePath, historyItem);
                    }
                }
            } else {
                if (favoriteMap.containsKey(bookId)) {
                    historyItem = favoriteMap.get(bookId);
                } else {
                    historyItem = imageLoader.findHistoryByBookId(bookId);
                    if (historyItem != null && historyItem.getChapterName() != null) {
                        favoriteMap.put(bookId, historyItem);
                    }
                }
            }
            boolean author = !StringUtil.isEmpty(bookShelfItem.bookAuthor);
            viewHolder.authorText.setVisibility(View.GONE);
            if (author) {
                viewHolder.authorText.setText(context.getString(R.string.book_shelf_author) + (AppConfig2.flagBf ? TextConverter.getInstance().convert(bookShelfItem.bookAuthor) : bookShelfItem.bookAuthor));
                viewHolder.authorText.setVisibility(View.VISIBLE);
            } else if (bookShelfItem.fileType == 0) {
                if (!TextUtils.isEmpty(bookShelfItem.fileSize)) {
                    viewHolder.authorText.setText(context.getString(R.string.book_size_title) + bookShelfItem.fileSize);
                    viewHolder.authorText.setVisibility(View.VISIBLE);
                } else
                    viewHolder.authorText.setVisibility(View.GONE);
            } else
                viewHolder.authorText.setVisibility(View.GONE);
            if (historyItem != null && historyItem.getChapterName() != null) {
                viewHolder.timeText.setVisibility(View.VISIBLE);
                // The position is the chapter name with ".txt" removed and everything up to the
                // first space dropped, e.g. "12 Intro.txt" gives "Intro". With no space, indexOf
                // is -1 and the whole name stays. An empty result falls back to the percentage.
                String rpos = historyItem.getChapterName().replace(".txt", "");
                if (!TextUtils.isEmpty(rpos)) {
                    viewHolder.positionText.setText(context.getString(R.string.read_position) + rpos.subSequence(rpos.indexOf(" ") + 1, rpos.length()));
                } else {
                    viewHolder.positionText.setText(context.getString(R.string.read_position) + historyItem.getPercent() + "%");
                }
                viewHolder.timeText.setText(Utils.formatRelativeDate(historyItem.getLastReadTime()));
            } else {
                viewHolder.timeText.setVisibility(View.GONE);
                viewHolder.positionText.setText(context.getString(R.string.not_read));
            }

            // For these resource types the last-read time is shown whenever the record has one,
            // even without a chapter name, when the branch above hid it.
            if ((bookShelfItem.resType == ResourceTypeParser.SPECIAL_CODE_A || bookShelfItem.resType == 147149) && historyItem != null) {
                if (!TextUtils.isEmpty(historyItem.getLastReadTime())) {
                    viewHolder.timeText.setText(Utils.formatRelativeDate(historyItem.getLastReadTime()));
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                }
            }

            // These later checks overwrite the position text set above, in order. For a folder
            // with a pending download, the folder count wins.
            if (activity.hasDownloadTask(bookShelfItem.absolutePath)) {
                viewHolder.positionText.setText(context.getString(R.string.download_hite));
            }

            if (bookShelfItem.isClass()) {
                viewHolder.positionText.setText(context.getString(R.string.book_count_in_folder, bookShelfItem.fileSize));
            }
        }
        if (coverView != null) {
            Object tag = coverView.getTag();
            if (tag instanceof ShelfEntry) {
                ShelfEntry entry = (ShelfEntry) tag;
                entry.setType(position);
                entry.setItem(bookShelfItem);
                entry.setTitle(desStr);
            } else
                coverView.setTag(new ShelfEntry(position, bookShelfItem, desStr));
        }
        // Cover binding errors are only logged; the row is still returned.
        try {
            activity.bindCover(view, bookShelfItem);
        } catch (Exception e) {
            Logger.e(e);
        }
        if (editMode) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.moreFileIcon.setVisibility(View.GONE);
            viewHolder.selectIcon.setSelected(activity.getDelItems().contains(bookShelfItem));
        } else
            viewHolder.selectIcon.setVisibility(View.GONE);
        return view;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void setItems(List<BookShelfItem> list) {

        // Only items with no size yet are filled; an item whose size is already set also skips the
        // author lookup below.
        for (BookShelfItem bookShelfItem : list) {
            if (StringUtil.isEmpty(bookShelfItem.fileSize)) {
                if (bookShelfItem.isFile()) {
                    try {
                        File file = new File(bookShelfItem.absolutePath);
                        // A missing path or a directory leaves fileSize empty, so the next
                        // setItems call tries again.
                        if (file.isFile())
                            bookShelfItem.fileSize = StringUtil.formatSize(file.length(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (bookShelfItem.isClass())
                    bookShelfItem.fileSize = String.valueOf(bookShelfItem.getSubBookItems().size());
                // The author is read from the book file only for paths CdlUtil.isNdlFile accepts;
                // this reads the file on the calling thread.
                if (StringUtil.isEmpty(bookShelfItem.bookAuthor)) {
                    String absolutePath = bookShelfItem.absolutePath;
                    if (CdlUtil.isNdlFile(absolutePath)) {
                        CdlFile cdlFile = CdlUtil.readCdlFile(absolutePath);
                        if (cdlFile != null) {
                            bookShelfItem.bookAuthor = cdlFile.getAuthor();
                        }
                    }
                }
            }
        }
        // A copy is handed on, so later changes to the caller's list do not alter the rows. The
        // item objects are still shared and were updated above.
        super.setItems(new ArrayList<BookShelfItem>(list));
    }


    class ViewHolder2 {
        TextView supportDesText;
        TextView authorText;
        TextView positionText;
        TextView timeText;
        TextView nameText;
        ImageView moreFileIcon;
        View downloadLayout;
        View infoLayout;
        BookShelfImageView coverView;
        ImageView selectIcon;


        void bindViews(View v) {
            authorText = (TextView) v.findViewById(R.id.author);
            positionText = (TextView) v.findViewById(R.id.posion);
            timeText = (TextView) v.findViewById(R.id.time);
            nameText = (TextView) v.findViewById(R.id.book_name);
            coverView = (BookShelfImageView) v.findViewById(R.id.shelf_cover);
            moreFileIcon = (ImageView) v.findViewById(R.id.more_file);
            downloadLayout = v.findViewById(R.id.shelf_download_layout);
            infoLayout = v.findViewById(R.id.book_info);
            selectIcon = (ImageView) v.findViewById(R.id.book_select);
            supportDesText = (TextView) v.findViewById(R.id.supportDes);
        }
    }
}
