/*
 * Handles the two buttons of a whole-book purchase confirm dialog. The first button dismisses the
 * dialog and closes the owner's activity. The second button checks the login state first. It then
 * compares the user's money plus gift money with the book's full price. With enough funds it sends
 * a buy request, then either starts the book download or shows a failure toast. With too little it
 * opens a recharge popup, whose RechargeResultListener can close the activity. All shared state is
 * read from the ChapterMenuController owner.
 */
package com.tormelin.zone.chapterdownload;

import android.content.Intent;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

class BuyAllButtonListener implements ConfirmDialog2.ConfirmDialogCallback {
	final ChapterMenuController owner;
	final ConfirmDialog2 dialog;
	BuyAllButtonListener(final ChapterMenuController owner, final ConfirmDialog2 dialog){
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
    public void doButton1(int param) {
        // 取消
        dialog.dismiss();
        owner.activity.finish();
    }

	@Override
    public void doButton2(int param) {
        // 确认
        if (UserSession.isLoggedIn()) {
        	// Both balances count together. For example, 30 money plus 20 gift money covers a full
        	// price of 50, while 30 plus 19 goes to the recharge branch.
        	if (UserSession.getCurrentUser().getMoney() + UserSession.getCurrentUser().getGiftMoney() >= owner.chapterInfo.getFullPrice()) {
        		NetWriter nw = new NetWriter();
            	nw.append("BookId", owner.bookId);
            	String url = nw.url(20011);
            	// The response's return value is used immediately. A null response means the
            	// request produced nothing and is treated as a failure below.
            	ProtocolData.BuyFullBookResponse value = owner.pullover.pullData(DataPullover.Protocol.ACT, 7001, url.toString(), ProtocolData.BuyFullBookResponse.class);
                if (value != null) {
                	// Only resultState 10000 with a non-null book starts the download. Any other
                	// state shows the server's errMsg instead.
                	if (value.resultState == 10000) {
						if (value.book != null) {
							//显示下载信息
							owner.downloadBook(value.book);
		                    
		                    //提示购买成功
		                    ToastUtil.show(owner.activity.getResources().getString(R.string.batch_buy_all_success));
		                    
		                } else {
		                	ToastUtil.show(owner.activity.getResources().getString(R.string.batch_buy_all_fail));
		                }
					} else {
						ToastUtil.show(value.errMsg);
					}
                	// The activity is finished after both success and error states. A null
                	// response only shows the toast and leaves the screen open.
                	if (owner.activity != null) {
                		owner.activity.finish();
					}
                } else {
                	ToastUtil.show(owner.activity.getResources().getString(R.string.batch_buy_all_fail));
				}
            } else {
            	//显示不足提示框
            	RechargePopup.RechargeListener listener = new RechargeResultListener(this);
            	
            	// The message carries the current money, gift money and full price, so the
            	// recharge popup can show how much is missing.
            	ResultMessage rm = new ResultMessage(-12, "10011", owner.activity.getString(R.string.money_not_enough));
    	
            	rm.money = UserSession.getCurrentUser().getMoney();
            	rm.giftMoney = UserSession.getCurrentUser().getGiftMoney();
            	rm.need = owner.chapterInfo.getFullPrice();
    			RechargePopup popup = RechargePopup.getInstance();
    			popup.showPopup(owner.activity, ImageLoader.getInstance(), rm, listener, true);
              }
        } else {
            // 未登录注册用户
            //跳到登陆界面
            Intent i = new Intent(owner.activity, UserLoginActivity.class);
            // The login screen is started without finishing this activity, so the user comes back
            // to the same dialog afterwards.
            owner.activity.startActivity(i);
        }
	}
}
