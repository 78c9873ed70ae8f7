/*
 * Supplies a VoiceFloatView with its target Y value. getTargetY returns the panel controller's
 * total height, falling back to a 130 dp default plus the navigation bar height, and adds a 10 dp
 * gap.
 */
package com.tormelin.home;

import android.view.View;

import com.tormelin.common.SmartBarUtils;
import com.tormelin.floating.VoiceFloatView;
import com.tormelin.util.Utils;

/**
 * 弹窗位置计算器
 */

class PopupHeightCalculator extends VoiceFloatView
{

    final Changdu owner;

    /**
     * changdu supplies the offset calculation; activity, anchor and callback are handed to
     * VoiceFloatView.
     */
    PopupHeightCalculator(Changdu changdu, Changdu activity, View anchor, HomeState callback)
    {
        super(activity, anchor, callback);
        this.owner = changdu;
    }

    @Override
    public int getTargetY()
    {
        // 获取默认高度
        int screenHeight = Utils.getScreenSize()[1];
        int defaultHeight = Utils.dpToPxSimple(130) + SmartBarUtils.getSystemNavigationBarHeight(owner);
        int panelHeight = defaultHeight;

        // 获取控制器位置
        if (owner.panelController != null)
        {
            int controllerHeight = owner.panelController.getTotalHeight();
            // A controller height whose magnitude reaches the screen height is ignored; on a 1920
            // px screen, a total of 2500 falls back to the default.
            if (Math.abs(controllerHeight) < screenHeight)
            {
                panelHeight = controllerHeight;
            }

        }

        return panelHeight + Utils.dpToPxSimple(10);
    }
}
