package com.tormelin.comic;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.comic.ComicContract;
import com.tormelin.netprotocol.ProtocolData;

class ComicInfoCallback implements DataPullListener {
    final ComicPagePresenter owner;

    ComicInfoCallback(ComicPagePresenter o){
        owner = o;
    }

    @Override
    public void onPulled(int protocol, Object response, DataPullover.PullResult pullResult) {
        handleInfo(protocol, (ProtocolData.Response_119) response, pullResult);
    }

    public void handleInfo (int protocol, ProtocolData.Response_119 response, DataPullover.PullResult pullResult){
        // Only resultState 10000 applies the info, the comment count and the update-remind flag,
        // where 1 means on, while the screen is there. Other states change nothing. A failed
        // request shows the error page.
        if (response.resultState == 10000 && owner.getView() != null) {
            owner.applyBookInfo(response);
            ((ComicContract.View) owner.getView()).setCommentCount(response.NewCommentCount);
            ((ComicContract.View) owner.getView()).setUpdateRemind(response.HasUpdateRemind == 1);
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult pullResult) {
        owner.showLoadError();
    }
}
