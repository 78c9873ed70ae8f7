/*
 * Opens a cached ndb book on a background thread. It sends the reader intent to the action's
 * handler as message 2, and always finishes by sending message 0. Text books (type 1) open in
 * TextViewerActivity at a chapter offset taken from the requested page number. Comics (type 2)
 * open in ComicActivity at a section taken from the page value. In both cases a saved history row
 * for the same path overrides the request. A file that cannot be opened shows a toast instead of
 * sending an intent.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.changdulib.parser.ndb.bean.MagazineInfo;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.favorite.model.HistoryItem;

class OpenNdbFileThread extends Thread {
    final ReadMetaNdAction action;
    final NdAction.ActionParams params;

    OpenNdbFileThread(ReadMetaNdAction action, NdAction.ActionParams params) {
        this.action = action;
        this.params = params;
    }

    @Override
    public void run() {
        String path = action.cacheFile.getAbsolutePath();

        String pageNumStr = params.getValue();
        PageBook.release();

        PageBook pb = PageBook.open(path);
        if (pb != null && pb.isValid()) {
            MagazineInfo magInfo = pb.getMagazineInfo();

            int type = pb.getBookType();

            // Any exception while reading history or building the intent is logged, and no intent
            // is sent. Message 0 is still sent afterwards.
            try {
                HistoryItem item = DbManager.getReadRecordDb().findHistoryByPath(path);

                if (type == 1) {
                    int pageNum;
                    // Empty or non-digit values such as "dir" fall back to page 0. isDigitsOnly
                    // rejects a minus sign, so a negative value never parses. A digit string too
                    // long for an int throws and is caught below.
                    if (!TextUtils.isEmpty(pageNumStr) && TextUtils.isDigitsOnly(pageNumStr)) {
                        pageNum = Integer.parseInt(pageNumStr);
                    } else {
                        pageNum = 0;
                    }

                    // Clamps the page to the chapter count. With 10 chapters, a request for 15
                    // becomes 10.
                    if (pageNum > magInfo.getChapters().size()) {
                        pageNum = magInfo.getChapters().size();
                    } else if (pageNum < 0) {
                        pageNum = 0;
                    }

                    long location = magInfo.getChapterOffsets()[pageNum];
                    int actualOffset = 0;
                    int sectOffset = 0;

                    // Saved history replaces the chapter offset and supplies the section and
                    // actual offsets, which otherwise stay 0.
                    if (item != null) {
                        location = item.getLocation();
                        sectOffset = item.getSectOffset();
                        actualOffset = item.getActualOffset();
                    }

                    Intent i = new Intent(action.getActivity(), TextViewerActivity.class);
                    i.putExtra("absolutePath", path);
                    i.putExtra("location", location);
                    i.putExtra("sectOffset", sectOffset);
                    i.putExtra("actualOffset", actualOffset);
                    if (action.handler != null) {
                        action.handler.sendMessage(action.handler.obtainMessage(2, i));
                    }
                } else if (type == 2) {
                    Intent i = new Intent(action.getActivity(), ComicActivity.class);
                    // 接着阅读
                    if (item != null) {
                        i.putExtra("sectOffset", item.getSectOffset());
                    } else if (!TextUtils.isEmpty(pageNumStr)) {
                        // With no history, "dir" opens at section -1 with the directory shown. A
                        // page number n opens section n-1, so 3 gives 2. Any other text opens at
                        // -1.
                        if (pageNumStr.equals("dir")) {
                            i.putExtra("sectOffset", -1);
                            i.putExtra("showdir", true);
                        } else if (TextUtils.isDigitsOnly(pageNumStr)) {
                            int sectOffset = Integer.parseInt(pageNumStr);
                            i.putExtra("sectOffset", sectOffset - 1);
                        } else {
                            i.putExtra("sectOffset", -1);
                        }
                    } else {
                        i.putExtra("sectOffset", -1);
                    }
                    i.setData(Uri.fromFile(action.cacheFile));
                    if (action.handler != null) {
                        action.handler.sendMessage(action.handler.obtainMessage(2, i));
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            ToastUtil.show(R.string.can_not_open_ndb);
        }

        // Reached on every path, including the toast and the caught exception, so each run ends
        // with exactly one message 0.
        action.handler.sendEmptyMessage(0);
    }
}
