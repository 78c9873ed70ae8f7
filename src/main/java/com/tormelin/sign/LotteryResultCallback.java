/*
 * Handles the reply to a lottery draw for SignActivity. Every reply hides the waiting indicator
 * and toasts the server message. A successful reply shows the prize image, amount and reward text.
 * When the prize type is 1, it also starts downloading the won book into a storage root and marks
 * it as new on the bookshelf, unless a file with that name already exists there. A request error
 * only toasts a network message and hides the waiting indicator.
 */
package com.tormelin.sign;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;

class LotteryResultCallback implements DataPullListener {

    final SignActivity activity;

    LotteryResultCallback(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int nProtocol, Object data, DataPullover.PullResult result) {
        // The data must be a Response_40049; any other type makes this cast throw.
        handleLotteryResult(nProtocol, (ProtocolData.Response_40049) data, result);
    }

    /*
     * 返回对象数据业务处理
     */
    public void handleLotteryResult(int protocol,
            ProtocolData.Response_40049 response, DataPullover.PullResult result) {
        // 消除等待提示框
        activity.hideWaiting();

        ToastUtil.showToast(response.errMsg);
        
        // Only state 10000 triggers the result display and the book handling; any other state ends
        // after the toast.
        if (response.resultState == 10000) {

            // 抽奖
            String url = activity.getLotteryImageUrl(response.id);

            // 显示抽奖结果
            activity.showLotteryResult(url, response.num, response.rewardStr);
            
            // 更新书架
            if (response.type == 1) {
                // A non-empty root path is replaced by the primary root when it equals it, and by
                // the secondary root otherwise. An empty root stays empty, which skips the
                // download below.
                String path = StoragePaths.getRootPath();
                if(!TextUtils.isEmpty(path)) {
                    if(path.equals(StoragePaths.getPrimaryRoot())){
                        path = StoragePaths.getPrimaryRoot();
                    
                    } else {
                        path = StoragePaths.getSecondaryRoot();
                    }
                }

                if(!TextUtils.isEmpty(path)) {
                    ProtocolData.Response_8002_Book book = response.bookInfo;
                    // The target file is named from the book name plus the .ndl extension, so two
                    // rewards with the same book name map to one file and the second is not
                    // downloaded again.
                    File file = new File(path, book.bookName + ".ndl");
                    if (!file.exists()) {
                        CdlUtil.downloadAndSaveBook(false, book.bookName, String.valueOf(book.bookId),
                                5, book.readOnlineHref, -1, 0, false, "");
                        // The shelf entry is marked NEW in the same branch as the download call,
                        // so it is only touched for a file that did not exist yet.
                        BookShelfItemHelper.updateFile(file, true,
                                BookShelfItemHelper.ItemFlag.NEW);

                    }
                }
            }
        }
    }

    /*
     * 返回错误状态给用户
     */
    @Override
    public void onError(int nProtocol, int nErrCode, DataPullover.PullResult result) {
        Log.e("UserMessageActivity", "pullNdData 40049 error:" + nErrCode);
        ToastUtil.showToast(R.string.network_request_error);
        activity.hideWaiting();
    }

}
