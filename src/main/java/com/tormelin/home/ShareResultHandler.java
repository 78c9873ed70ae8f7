/*
 * Handles three message codes for the owner. Code 1 steps the changdu-coin counter toward
 * owner.coinCount and cancels timerC at the end. Code 2 announces a successfully added shared book
 * and refreshes the bookshelf screen if it is current. Code 3 announces that the book already
 * exists.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

import android.app.Activity;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ToastUtil;

/**
 * 分享处理
 */

class ShareResultHandler extends Handler
{
    final Changdu owner;

    ShareResultHandler(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        int stepForCount = 1;
        int starValue = 0;
        int value = 0;
        switch (msg.what)
        {
            case 1:
            {
                // 递增效果
                starValue = Integer.valueOf(owner.menuHeader.getChangduCoinText());
                // The step comes from owner.getAnimStep(coinCount), and overshooting clamps to the
                // target. With text 90, step 20 and coinCount 100, 110 exceeds 100, so 100 is
                // shown and timerC is cancelled.
                stepForCount = owner.getAnimStep(owner.coinCount);
                value = starValue + stepForCount;
                if (value <= owner.coinCount)
                {
                    owner.menuHeader.setChangduCoinText(String.valueOf(value));
                }
                else
                {
                    owner.menuHeader.setChangduCoinText(String.valueOf(owner.coinCount));
                    owner.timerC.cancel();
                }
                break;
            }
            case 2:
            {
                // Failures while showing the toast or refreshing are printed and do not escape the
                // handler.
                try
                {
                    ToastUtil.show(R.string.share_addbook_success);
                    
                    // 先判断是否是目标列表中的页面
                    Activity currAc = this.owner.getCurrentActivity();
                    if (currAc instanceof BookShelfActivity)
                    {
                        BookShelfActivity activity = (BookShelfActivity) currAc;
                        activity.refreshShelf(true);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            }
            case 3:
            {
                ToastUtil.show(R.string.share_addbook_exist);
                break;
            }
            default:
                break;
        }
    }

}
