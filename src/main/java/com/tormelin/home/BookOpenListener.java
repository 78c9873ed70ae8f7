/*
 * Receives the book-detail response and, on success, decides whether the book must be downloaded.
 * It looks for the book name plus ".ndl" under the chosen storage root and starts a caching task
 * when that file is absent. If handlerC exists, it then posts a delayed message to it: 2 for a new
 * download or 3 for an existing file.
 */
package com.tormelin.home;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;

/**
 * 书籍连接侦听器
 */
class BookOpenListener implements DataPullListener
{
    final Changdu owner;

    BookOpenListener(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void onPulled(int id, Object response, DataPullover.PullResult result)
    {
        // The cast expects a Response_8004_Book and throws ClassCastException for any other type.
        openBook(id, (ProtocolData.Response_8004_Book) response, result);
    }

    public void openBook(int id, ProtocolData.Response_8004_Book res, DataPullover.PullResult result)
    {
        // Only a result state of 10000 proceeds; a null response or any other state falls through
        // to the error log below.
        if (res != null && res.resultState == 10000)
        {
            if (res != null)
            {
                long bookId = res.bookId;
                String bookName = res.bookName;
                String href = res.readOnlineHref;
                String path = StoragePaths.getRootPath();
                if (!TextUtils.isEmpty(path))
                {
                    String inPath = StoragePaths.getPrimaryRoot();
                    // When the root path equals the primary root, the primary root is used;
                    // otherwise the secondary root is used. An empty root path skips this choice
                    // and stays empty.
                    if (path.equals(inPath))
                    {
                        path = StoragePaths.getPrimaryRoot();
                    }
                    else
                    {
                        path = StoragePaths.getSecondaryRoot();
                    }

                }
                // This check also catches an empty secondary root, in which case nothing is cached
                // or posted.
                if (!TextUtils.isEmpty(path))
                {

                    File file = new File(path, bookName + ".ndl");
                    if (!file.exists())
                    {
                        CdlUtil.startCacheTask(false, bookName, String.valueOf(bookId), 5, href, false);

                        // 开始下载
                        if (owner.handlerC != null)
                        {
                            // Delay and code differ from the existing-file branch: 2 after 3000 ms
                            // here, 3 after 2000 ms there. Without handlerC the caching still
                            // starts, but nothing is posted.
                            owner.handlerC.sendMessageDelayed(owner.handlerC.obtainMessage(2), 3000);
                        }
                    }
                    else
                    {
                        // 书籍已存在
                        if (owner.handlerC != null)
                        {
                            owner.handlerC.sendMessageDelayed(owner.handlerC.obtainMessage(3), 2000);
                        }
                    }
                }

            }
        }
        else
        {
            Log.e("hasOpened", "pullNdData 8004 onPulled resultState:" + (res != null ? String.valueOf(res.resultState) : "null"));
        }
    }

    @Override
    public void onError(int id, int errorCode, DataPullover.PullResult result)
    {
        Log.e("hasOpened", "pullNdData 8004 error:" + errorCode);
    }

}
