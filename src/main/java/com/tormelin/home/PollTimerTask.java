/*
 * On every timer tick, a new message with what = 1 goes to the owner's handlerB, which processes
 * it on that handler's thread.
 */
package com.tormelin.home;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时向handlerB发送消息
 */

class PollTimerTask extends TimerTask
{

    final Changdu owner;

    PollTimerTask(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void run()
    {
        Message message = new Message();
        message.what = 1;
        owner.handlerB.sendMessage(message);
    }
}
