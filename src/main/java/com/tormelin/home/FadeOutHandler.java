/*
 * Animates the owner's addNumView fading out while rising. Every message lowers the shared
 * animMaxAlpha and bumps animAlpha. Message 1 applies these as text alpha and bottom padding until
 * alpha runs out, then cancels timerB and hides the view.
 */
package com.tormelin.home;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 渐隐上移动画处理
 */

class FadeOutHandler extends Handler
{
    final Changdu owner;

    FadeOutHandler(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Fades slowly at 150 and above, faster below: 155 goes to 150, then 145, then 137.
        if (owner.animMaxAlpha >= 150)
        {
            owner.animMaxAlpha -= 5;
        }
        else
        {
            owner.animMaxAlpha -= 8;
        }
        owner.animAlpha++;
        switch (msg.what)
        {
            case 1:
            {
                // 隐藏效果
                if (owner.animMaxAlpha > 0)
                {
                    owner.addNumView.setTextColor(Color.argb(owner.animMaxAlpha, 0xfe, 0x2e, 0x00));
                    if (owner.animAlpha % 2 == 0)
                    {
                        owner.addNumView.setPadding(0, 0, 0, owner.animAlpha / 2);
                    }
                }
                else
                {
                    owner.timerB.cancel();
                    owner.addNumView.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }
}
