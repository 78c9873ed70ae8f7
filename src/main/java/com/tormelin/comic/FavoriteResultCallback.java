/*
 * Handles the result of the update-remind request that setUpdateNotify sends as protocol 70006. On
 * resultState 10000 it sets push updates for the current book to the opposite of the requested
 * flag, shows that on the toggle view and the presenter's view, and shows the matching toast. Any
 * other state, or a failed request, shows the error toast.
 */
package com.tormelin.comic;

import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.comic.ComicContract;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.push.PushUpdateManager;

class FavoriteResultCallback implements DataPullListener {
    final ComicPagePresenter owner;
    final boolean favorite;
    final View toggleView;
    FavoriteResultCallback(ComicPagePresenter key, boolean fav, View v){
        owner = key;
        favorite = fav;
        toggleView = v;
    }

    @Override
    public void onPulled(int protocol, Object response, DataPullover.PullResult pullResult) {
        handleResult(protocol, (ProtocolData.BaseResponse) response, pullResult);
    }

    public void handleResult (int protocol, ProtocolData.BaseResponse response, DataPullover.PullResult pullResult){
        if (response.resultState == 10000) {
            // The applied state is the inverse of the flag: favorite true gives fav false, which
            // turns push off, clears the toggle's selection and shows menu_update_tip2.
            boolean fav = !favorite;
            // The shelf entry is built from the presenter's current book, which must be set; the
            // other arguments are fixed values.
            BookShelfEntry shelfEntry = new BookShelfEntry(null,
                    owner.currentBook.getBookId(), owner.currentBook
                    .getBookName(), 5, CdlUtil.getTodayStartSeconds(),
                    owner.currentBook.getReadNdAction(), false,
                    owner.currentBook.getChapterCount(), 0, "");
            PushUpdateManager.setPushEnabled(shelfEntry, fav);

            // The toggle view may be null and the screen may be gone, so each is checked on its
            // own.
            if (toggleView != null) toggleView.setSelected(fav);
            if (owner.getView() != null) ((ComicContract.View) owner.getView()).setUpdateRemind(fav);

            if (fav) {
                ToastUtil.show(R.string.menu_update_tip);
            } else {
                ToastUtil.show(R.string.menu_update_tip2);
            }
        } else {
            ToastUtil.show(R.string.notify_me_by_new_chapter_error);
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult pullResult) {
        ToastUtil.show(R.string.notify_me_by_new_chapter_error);
    }
}
