/*
 * Counts the owner's gift-coin text up by one for each message 1 until it reaches owner.bookCount,
 * then cancels timerA.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

/**
 * 数字递增效果
 */

class IncrementHandler extends Handler
{
    final Changdu owner;

    IncrementHandler(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        int starValue = 0;
        int value = 0;
        switch (msg.what)
        {
            case 1:
            {
                // 递增效果
                starValue = Integer.valueOf(owner.menuHeader.getGiftCoinText());
                // The displayed text must parse as an integer. With text "3" and bookCount 5, the
                // view shows 4, then 5, and the next tick (6) cancels the timer.
                value = starValue + 1;
                if (value <= owner.bookCount)
                {
                    owner.menuHeader.setGiftCoinText(String.valueOf(value));
                }
                else
                {
                    owner.timerA.cancel();
                }
                break;
            }
            default:
                break;
        }
    }

}
