/*
 * Each timer run posts a fresh message with what = 1 to the owner's handlerC, which handles it on
 * that handler's thread.
 */
package com.tormelin.home;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时向handlerC发送消息
 */

class DelayTimerTask extends TimerTask
{
    final Changdu owner;

    DelayTimerTask(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void run()
    {
        Message message = new Message();
        message.what = 1;
        owner.handlerC.sendMessage(message);
    }
}
