/*
 * Timer tick for ScrollDoubleLayout. It wraps index to 0 once it passes the end and, only while
 * the view is shown, posts the current phase to the handler and advances phase. Starting from 0,
 * phase runs 0, 1, 2, 1, 2 and so on.
 */
package com.ralmetix.widget;

import android.os.Message;

import java.util.TimerTask;

class ScrollTask extends TimerTask {
    final ScrollDoubleLayout owner;

    ScrollTask(ScrollDoubleLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(this.owner.index >= this.owner.items.size()) {
            this.owner.index = 0;
        }

        // Ticks while the view is hidden send nothing and leave phase unchanged.
        if(this.owner.isShown()) {
            if(this.owner.phase == 0) {
                Message message = new Message();
                message.what = 0;
                this.owner.handler.sendMessage(message);
                this.owner.phase = 1;
            } else if(this.owner.phase == 1) {
                Message message = new Message();
                message.what = 1;
                this.owner.handler.sendMessage(message);
                this.owner.phase = 2;
            } else {
                Message message = new Message();
                message.what = 2;
                this.owner.handler.sendMessage(message);
                this.owner.phase = 1;
            }
        }

    }
}
