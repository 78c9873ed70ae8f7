/*
 * Keeps the local bookshelf's update records in step with chapter updates reported by a server.
 * fetchRemoteUpdates posts a list of book ids and turns the reply into UpdateItem objects,
 * queryUpdates reads the matching local rows, and diffAndSchedule merges the two lists by book id
 * and writes a BookShelfEntry through saveUpdate for each remote update worth recording.
 * loadPendingUpdates starts a ShelfLoadThread given this checker, the force flag and the callback.
 * The fetch and query methods return null when they find nothing.
 */
package com.tormelin.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.ReadSettingsDb;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.UrlUtil;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.protocol.ProtocolEncoder;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.zone.style.ZoneConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ChapterUpdateChecker {
    
    public interface UpdateCallback {
        void onUpdated();
    }

    public void loadPendingUpdates(final boolean force, final UpdateCallback callback) {

        // Returns as soon as the thread is started; the thread's work runs apart from the caller.
        new ShelfLoadThread(this, force, callback).start();
    }
    
    /**
     * Orders UpdateItem objects by bookId with String.compareTo, so ids sort by character, not by
     * number: "10" sorts before "9". Both arguments must be UpdateItem instances with non-null
     * ids.
     */
    class BookIdComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareBookId((UpdateItem) lhs, (UpdateItem) rhs);
        }

        public int compareBookId(UpdateItem item1, UpdateItem item2) {

            return item1.bookId.compareTo(item2.bookId);
        }

    }
    
    /**
     * 查询本地保存的对应书籍信息
     * @return
     */
    final ArrayList<UpdateItem> queryUpdates(String bookids) {
        // Stays null unless the cursor has rows, so callers get null both for no matching books
        // and for a failed query, never an empty list.
        ArrayList<UpdateItem> entries = null;

        Cursor cursor = null;

        ReadSettingsDb readDb = null;

        try {
            readDb = DbManager.getReadSettingsDb();

            cursor = readDb.queryBooks(bookids);
            int count = 0;
            if (cursor != null && (count = cursor.getCount()) > 0) {
                entries = new ArrayList<UpdateItem>();

                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    // Columns are read by fixed position: 1 id, 2 name, 4 time, 5 href, 7 and 8
                    // the chapter counts; the query's column order must keep these positions.
                    String bookId = cursor.getString(1);
                    long time = cursor.getLong(4);
                    String bookName = cursor.getString(2);
                    String href = cursor.getString(5);
                    int chapterNum = cursor.getInt(7);
                    int chapterIndex = cursor.getInt(8);
                    // Column 7 minus column 8, for example 120 and 100 give 20 new chapters.
                    int newChapterNum = chapterNum -  chapterIndex;//新章节
                    // diffAndSchedule reads only the id, time, name, href and chapter count of
                    // local items, so last chapter and fullFlag are left empty.
                    UpdateItem updateItem = new UpdateItem(bookId, time, null, false, bookName, href, newChapterNum);
                    entries.add(updateItem);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            entries = null;
            Logger.warn(e);
        } finally {
            // readDb is null only when getting it failed, and then no cursor was opened.
            if (readDb != null) {
                readDb.closeCursor(cursor);
            }
        }
        
        return entries;
    }

    /**
     * Merge step: both lists are walked together, updates by i and local rows by start. An equal
     * local id is updated only when its time is older; a smaller local id is skipped and the same
     * remote item compared again; a larger local id means the remote item has no local row, so it
     * is looked up in updateLocalHashMap and saved only if found. Example: local [a, c], remote
     * [b, c]: a<b skips a, c>b looks up b, then c=c compares times.
     */
    final void diffAndSchedule(final HashMap<String, UpdateItem> updateLocalHashMap, final ArrayList<UpdateItem> updates, final ArrayList<UpdateItem> queryUpdates) {

        UpdateItem localItem = null;

        UpdateItem updateItem = null;

        int bookidCompare = -1;
        
        // Any remote update whose time is at or after this value is saved with fullFlag true in
        // the append cases.
        long todaySeconds = CdlUtil.getTodayStartSeconds() ;
        
        
        if (updates != null && updates.size() > 0) {
            if(queryUpdates!=null&&queryUpdates.size()>0) {
                // Sorting reorders the callers' lists in place; the merge depends on both being in
                // the same bookId order.
                BookIdComparator comparator = new BookIdComparator();
                Collections.sort(queryUpdates, comparator);
                Collections.sort(updates, comparator);
                int updateSize = updates.size();
                int localSize = queryUpdates.size();
                int start = 0;

                for (int i = 0; i < updateSize; i++) {
                    updateItem = updates.get(i);

                    if (start < localSize) {

                        localItem = queryUpdates.get(start);

                        bookidCompare = localItem.bookId.compareTo(updateItem.bookId);// bookid字符串大小比较
                        if (bookidCompare == 0) {
                            // 相同
                            if (localItem.time < updateItem.time) {
                                // Remote count minus local count, e.g. 5 - 3 = 2, but 0 when the
                                // local row had no new chapters.
                                int chapterDiff = localItem.newChapterCount != 0
                                        ? updateItem.newChapterCount - localItem.newChapterCount : 0;
                                if (AppConfig.DEBUG) {
                                    Logger.error("=======================compare=0======bookid = " + localItem.bookId);
                                }

                                // A matched update is saved with fullFlag true, the local name and
                                // href, and the remote count, time and last chapter.
                                saveUpdate(localItem.bookName,localItem.bookId, localItem.href, true, updateItem.newChapterCount, chapterDiff,
                                        updateItem.time, updateItem.lastChapter);// 更新
                            }

                            // start advances on a match whether or not anything was saved, so an
                            // equal local row that is not older is simply passed over.
                            start++;
                        }
                        
                        if (bookidCompare < 0) {
                            // The local row has no remote match; move past it and compare this
                            // remote item again.
                            start++;
                            // Each pass through here raises start, so the loop still ends after at
                            // most localSize extra passes.
                            i--;
                        }

                        if (bookidCompare > 0) {

                            // The remote id is below the current local row, so it has no row in
                            // queryUpdates; it is saved with chapterDiff 0 only if the map knows
                            // it.
                            localItem = updateLocalHashMap.get(updateItem.bookId);
                            if(localItem!=null) {
                                boolean fullFlag = updateItem.time >= todaySeconds;
                                if (AppConfig.DEBUG) {
                                    Logger.error("=======================compare>0======bookid = " + localItem.bookId);
                                }
                                saveUpdate(localItem.bookName,localItem.bookId, localItem.href, fullFlag,  updateItem.newChapterCount, 0,
                                        updateItem.time, updateItem.lastChapter);// 追加
                            }
                            
                        }
                    } else {
                        localItem = updateLocalHashMap.get(updateItem.bookId);
                        if (localItem != null) {
                            if (AppConfig.DEBUG) {
                                Logger.error("=============================bookid = " + localItem.bookId);
                            }
                            boolean fullFlag = updateItem.time >= todaySeconds;
                            saveUpdate(localItem.bookName, localItem.bookId, localItem.href,fullFlag,
                                    updateItem.newChapterCount, 0, updateItem.time, updateItem.lastChapter);// 追加
                        }

                    }
                }
            } else {
                // With no local rows every remote item is saved; name and href fall back to empty
                // strings when the map is null or lacks the id.
                for (int i = 0; i < updates.size(); i++) {

                    updateItem = updates.get(i);

                    String bookName = "";
                    String bookhref = "";
                    if (updateLocalHashMap != null) {
                        localItem = updateLocalHashMap.get(updateItem.bookId);
                        if (localItem != null) {
                            bookName = localItem.bookName;
                            bookhref = localItem.href;

                        }

                    }

                    boolean fullFlag = updateItem.time >= todaySeconds;
                    saveUpdate(bookName,updateItem.bookId, bookhref,fullFlag, updateItem.newChapterCount, 0,
                            updateItem.time, updateItem.lastChapter);// 追加

                }
            }
        }
    }

    /**
     * 查询服务器端书籍的的更新信息
     * @return
     */
    final ArrayList<UpdateItem> fetchRemoteUpdates(String bookIds) {

        // No request is made when there are no ids or ZoneConfig gives no push URL.
        if (TextUtils.isEmpty(bookIds)) {
            return null;
        }

        String androidPushUrl = ZoneConfig.getAndroidPushUrl();

        if (TextUtils.isEmpty(androidPushUrl)) {
            return null;
        }

        byte[] bookidsData = null;

        try {
            // The ids are URL-encoded in UTF-8 and packed as one bookids parameter; if encoding
            // throws, the request is still sent with no body or content type.
            bookidsData = ProtocolEncoder.encode(new ProtocolEncoder.ProtocolParam("bookids", UrlEncoder.encode(bookIds, "UTF-8")));
        } catch (Exception e) {
            Logger.error(e);
        }

        byte[] buf = null;
        ArrayList<UpdateItem> updates = null;

        DownloadFactory.Downloader downloader = DownloadManager.create(DownloadFactory.HttpType.post);

        if (bookidsData != null) {
            downloader.setPostData(bookidsData);
            downloader.setContentType(ProtocolEncoder.getContentType());
        }

        buf = downloader.download(UrlUtil.buildUrl(androidPushUrl), -1);

        // A null or empty response leaves updates null.
        if (buf != null && buf.length > 0) {
            ProtocolData.Response_1013 resp = ProtocolData.getInstance().new Response_1013(buf);
            // Only a reply whose resultState is 10000 is used; any other state yields null.
            if (resp != null && resp.resultState == 10000) {
                ArrayList<ProtocolData.PandaChapterInfo> pandaChapterInfos = resp.pandaChapterInfoList;
                if (pandaChapterInfos != null && !pandaChapterInfos.isEmpty()) {
                    updates = new ArrayList<UpdateItem>(pandaChapterInfos.size());
                    for (ProtocolData.PandaChapterInfo chapterInfo : pandaChapterInfos) {
                        if (chapterInfo != null) {

                            long time = 0;

                            boolean flag = (Integer.parseInt(chapterInfo.isFull) == 1);

                            int newchapterCount = NumberStringUtils.toInt(chapterInfo.chapterNum);
                            
                            // Parsed with the pattern yyyy-MM-dd HH:mm:ss in the default time zone
                            // and kept as whole seconds; a missing or malformed value leaves time
                            // 0.
                            try {
                                String lastUpdateTime = chapterInfo.lastUpdateTime;
                                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastUpdateTime)
                                        .getTime() / 1000;
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                            // This constructor has no slots for href and bookName, so they are set
                            // afterwards.
                            UpdateItem updateItem = new UpdateItem(chapterInfo.bookID, time, chapterInfo.lastChapterName, flag, newchapterCount);
                            updateItem.href = chapterInfo.href;
                            updateItem.bookName = chapterInfo.bookName;
                            updates.add(updateItem);
                        }
                    }
                }
            }
        }
        return updates;
    }
    

    /**
     * Writes one BookShelfEntry with a null first argument and the fixed type 5; an empty bookId
     * is skipped and a save failure is only logged, so callers cannot tell whether the row was
     * written.
     */
    private void saveUpdate(final String bookName,final String bookId, String bookhref, boolean fullFlag,int newChapterCount, int chapterDiff, long time,
            String lastChapterName) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        BookShelfEntry entry = new BookShelfEntry(null, bookId, bookName, 5, time, bookhref, fullFlag,
                newChapterCount, chapterDiff, lastChapterName);

        ReadSettingsDb readDb = DbManager.getReadSettingsDb();

        try {
            readDb.saveEntry(entry);
        } catch (Exception e) {
            Logger.warn(e);
        }

    }
    
    
    /**
     * Holder shared by the local and remote lists, with public fields set by a constructor or, for
     * remote items, afterwards.
     */
    class UpdateItem {
        public String bookId = null;
        public long time = 0;
        public String lastChapter = null;
        public boolean fullFlag = false;
        public String bookName = null;
        public String href = null;
        public int newChapterCount=0;

        public UpdateItem(String bookId, long time, String lastChapter, boolean fullFlag, int newchapterCount) {
            this.bookId = bookId;
            this.time = time;
            this.lastChapter = lastChapter;
            this.fullFlag = fullFlag;
            this.newChapterCount = newchapterCount;
        }

        /**
         * Leaves newChapterCount at 0.
         */
        public UpdateItem(String bookId, long time, String lastChapter, boolean fullFlag, String bookName, String href) {
            this.bookId = bookId;
            this.time = time;
            this.lastChapter = lastChapter;
            this.fullFlag = fullFlag;
            this.bookName = bookName;
            this.href = href;
        }
        
        public UpdateItem(String bookId, long time, String lastChapter, boolean fullFlag, String bookName, String href,int newChapterCount) {
            this.bookId = bookId;
            this.time = time;
            this.lastChapter = lastChapter;
            this.fullFlag = fullFlag;
            this.bookName = bookName;
            this.href = href;
            this.newChapterCount = newChapterCount;
        }
    }
    
}
