/*
 * Each run sends a fresh message with what = 1 to the owner's handlerA from the timer thread;
 * handlerA processes it on its own looper.
 */
package com.tormelin.home;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时向handlerA发送消息
 */

class RefreshTimerTask extends TimerTask
{
    final Changdu owner;

    RefreshTimerTask(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void run()
    {
        // 初始化消息
        Message message = new Message();
        // 设置消息类型为1
        message.what = 1;
        // 发送消息
        owner.handlerA.sendMessage(message);
    }
}
