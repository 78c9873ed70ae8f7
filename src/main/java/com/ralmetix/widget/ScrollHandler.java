/*
 * Applies each ScrollTask tick to ScrollDoubleLayout. It takes the title at index, advances index,
 * writes the title into the slot chosen by message.what and sets which layout is visible. For what
 * 1 and 2 it also animates the swap.
 */
package com.ralmetix.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class ScrollHandler extends Handler {
    final ScrollDoubleLayout owner;

    ScrollHandler(ScrollDoubleLayout owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        String text = "";
        if(this.owner.index != -1) {
            // An index at or past the end is logged and the tick is skipped, leaving index and the
            // views unchanged.
            if(this.owner.items.size() <= this.owner.index) {
                Log.e("ScrollDoubleLayout", "handler:" + this.owner.items.size() + "-" + this.owner.index);
                return;
            }

            text = this.owner.items.get(this.owner.index).title;
            // For example, with 3 items and index 0, this tick shows item 0 and leaves index at 1
            // for the next tick.
            ++this.owner.index;
        }

        switch(message.what) {
            case 0:
                if(this.owner.index != -1) {
                    this.owner.firstText.setText(text);
                    this.owner.currentView = 1;
                }

                this.owner.firstLayout.setVisibility(View.VISIBLE);
                this.owner.secondLayout.setVisibility(View.GONE);
                break;
            // In case 1 the first layout slides out to the left while the second slides in from
            // the right; case 2 swaps those roles.
            case 1:
                if(this.owner.index != -1) {
                    this.owner.secondText.setText(text);
                    this.owner.currentView = 2;
                }

                this.owner.firstLayout.setVisibility(View.GONE);
                this.owner.secondLayout.setVisibility(View.VISIBLE);
                this.owner.firstLayout.startAnimation(this.owner.exitAnimation);
                this.owner.secondLayout.startAnimation(this.owner.enterAnimation);
                break;
            case 2:
                if(this.owner.index != -1) {
                    this.owner.firstText.setText(text);
                    this.owner.currentView = 1;
                }

                this.owner.firstLayout.setVisibility(View.VISIBLE);
                this.owner.secondLayout.setVisibility(View.GONE);
                this.owner.firstLayout.startAnimation(this.owner.enterAnimation);
                this.owner.secondLayout.startAnimation(this.owner.exitAnimation);
        }

    }
}
