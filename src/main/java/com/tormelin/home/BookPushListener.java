/*
 * Applies the push statuses from the 1014 response to books on the shelf. Statuses are first
 * matched against .ndl files lying directly in the storage root, comparing book ids without regard
 * to case. Each matched status is written and then removed from the list. Any statuses left over
 * are looked up by book id in the book cache database, and the first row's file is updated. A null
 * response is ignored, and a result state other than 10000 is only logged.
 */
package com.tormelin.home;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.push.PushUpdateManager;

import java.io.File;
import java.util.ArrayList;

class BookPushListener implements DataPullListener
{
    final Changdu owner;

    BookPushListener(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void onPulled(int id, Object response, DataPullover.PullResult result)
    {
        handleBookPush(id, (ProtocolData.Response_1014)response, result);
    }

    /**
     * 处理推送回来的书籍上传状态
     */
    public void handleBookPush(int id, ProtocolData.Response_1014 res, DataPullover.PullResult result)
    {
        if(res != null)
        {
            if(res.resultState == 10000)
            {
                ArrayList<ProtocolData.BookPushInfo> BookPushInfoList = res.bookPushInfoList;
                // Without a status list there is nothing to apply, so both passes are skipped.
                if(BookPushInfoList == null)
                {
                    Log.e("Changdu", "pullNdData 1014 BookPushInfoList null");
                    return;
                }

                File file = new File(StoragePaths.getRootPath());
                ArrayList<String> ndlList = new ArrayList<String>();
                int len = 0;
                // listFiles returns null for a missing or unreadable directory; len then stays 0
                // and the file pass does nothing.
                File[] currentFiles = file.listFiles();
                if( currentFiles != null)
                {
                    len = currentFiles.length;
                }
                if(len > 0) // 有文件或者  文件夹
                {
                    for(int i = 0; i < len; i++)
                    {
                        // Only regular files directly under the root are checked; subdirectories
                        // are not searched.
                        if (currentFiles[i].isFile()) //判断是文件还是文件夹
                        {
                            String absPath = currentFiles[i].getAbsolutePath();
                            if (absPath.endsWith(".ndl"))
                            {
                                ndlList.add(absPath);
                            }
                        }
                    }
                }

                for(String path : ndlList)
                {
                    BookShelfEntry fileEntry = CdlUtil.toBookShelfEntry(path);

                    ProtocolData.BookPushInfo bookPushInfo = null;
                    // The first status with a non-empty bookID equal to the entry's book id,
                    // ignoring case, wins; for example, entry id "AB12" matches "ab12". An
                    // exception while comparing, such as a null entry, skips that status and moves
                    // on.
                    for(ProtocolData.BookPushInfo bookPush : BookPushInfoList)
                    {
                        try
                        {
                            if(TextUtils.isEmpty(bookPush.bookID))
                            {
                                continue;
                            }

                            if(bookPush.bookID.equalsIgnoreCase(fileEntry.bookId))
                            {
                                bookPushInfo = bookPush;
                                break;
                            }
                        }
                        catch(Exception e)
                        {
                            continue;
                        }
                    }
                    // The matched status is removed after the inner loop has finished, so the
                    // database pass below does not write it again. If two files share a book id,
                    // only the first gets the status. A second status with the same id stays in
                    // the list for the database pass.
                    if( bookPushInfo != null)
                    {
                        boolean success = PushUpdateManager.updatePushStatus(fileEntry, bookPushInfo.status);
                        if(!success)
                        {
                            Log.e("Changdu", "pullNdData 1014 set BookPushInfo db fail,bookID:" + bookPushInfo.bookID + ", status:" + bookPushInfo.status);
                        }
                        BookPushInfoList.remove(bookPushInfo);
                    }
                }
                //本地文件中没有对应书籍的推送信息，按bookID查数据库处理
                for( ProtocolData.BookPushInfo bookPush : BookPushInfoList)
                {

                    //这里没有账号信息，先用bookID查询数据库
                    ArrayList<BookShelfItemHelper.BookShelfItem> list = DbManager.getBookCacheDb().queryByBookId(bookPush.bookID);
                    // Statuses with no cached row, or whose first row has no file path, are
                    // skipped without logging.
                    if( list == null || list.isEmpty())
                    {
                        continue;
                    }
                    // Only the first row returned for the book id is updated, even if several are
                    // cached.
                    BookShelfItemHelper.BookShelfItem item = list.get(0);
                    String absPath = item.absolutePath;
                    if( TextUtils.isEmpty(absPath))
                    {
                        continue;
                    }
                    BookShelfEntry fileEntry = CdlUtil.toBookShelfEntry(absPath);
                    boolean success = PushUpdateManager.updatePushStatus(fileEntry, bookPush.status);
                    if(!success)
                    {
                        Log.e("Changdu", "pullNdData 1014 set BookPushInfo db fail,bookID:" + bookPush.bookID + ", status:" + bookPush.status);
                    }
                }

            }
            else
            {
                // The response arrived but was rejected, so the status list is not touched.
                Log.e("Changdu", "pullNdData 1014 error:" + res.resultState);
            }
        }
    }

    @Override
    public void onError(int id, int errorCode, DataPullover.PullResult result)
    {
        Log.e("TextViewActivity", "pullNdData 1014 errorCode:" + errorCode);
    }
}
