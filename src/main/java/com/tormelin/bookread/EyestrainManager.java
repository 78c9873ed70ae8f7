/*
 * Keeps the static state for the reading-rest reminder: one Timer, an active flag, the message
 * handler, and the enabled and suppressed flags. startTimer runs TimerStarter on a new thread,
 * which schedules an EyestrainTask when the mode's interval is enabled and a reading page is on
 * top. The task messages the handler, which calls openEyestrain, and then cancels the timer, so
 * startTimer has to be called again to rearm it.
 */
package com.tormelin.bookread;

import android.content.Intent;
import android.os.Handler;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.ActivityStack;

import java.util.Timer;

public class EyestrainManager {
    /**
     * Equals INTERVALS[0], so mode 0 and any index past the end mean no reminder.
     */
    public final static long DISABLED = -1;
    /**
     * Milliseconds per mode index: off, then 15, 30, 45 and 60 minutes; index 2 gives 1800000.
     */
    public final static long[] INTERVALS = new long[]{
            -1, 15 * 60 * 1000, 30 * 60 * 1000, 45 * 60 * 1000, 60 * 60 * 1000
    };

    public final static int DEFAULT_DELAY = 1300;


    /**
     * Set by TimerStarter and cleared by cancelTimer; while it is non-null, TimerStarter schedules
     * nothing new.
     */
    static Timer timer;

    /**
     * EyestrainTask does nothing while this is false.
     */
    public static boolean timerActive;
    static Handler handler = new EyestrainHandler();

    public static void startTimer() {
        new Thread(new TimerStarter()).start();
    }

    /**
     * Only logs when no timer exists.
     */
    public static void cancelTimer() {
        if (timer != null) {
            timerActive = false;
            timer.cancel();
            timer = null;
        }
        LogUtil.debug("-- clean timer --");
    }

    /**
     * Does nothing with an empty stack; an exception from startActivity is printed, not thrown.
     */
    public static void openEyestrain() {
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            try {
                activity.startActivity(new Intent(activity, EyestrainActivity.class));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static boolean suppressed;

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static void setSuppressed(boolean ignored) {
        suppressed = ignored;
    }

    //对于支持的页面，显示休息提示，否则，自动取消眼睛休息
    public static boolean isReadingPage() {
        // Returns false for an empty stack or a null type. It is checked both when arming and when
        // the task fires, so leaving the reader before the delay ends keeps the prompt closed.
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            BaseActivity.ActivityType type = activity.getActivityType();
            return type != null && (

                            type == BaseActivity.ActivityType.text_view ||

                                    //章节界面
                                    type == BaseActivity.ActivityType.text_chapter ||
                                    type == BaseActivity.ActivityType.ro_chapter ||

                                    type == BaseActivity.ActivityType.magazine ||
                                    type == BaseActivity.ActivityType.magazine_online ||
                                    type == BaseActivity.ActivityType.ndbtype1 ||
                                    type == BaseActivity.ActivityType.ndbtype1_online ||

                                    //HTML阅读
                                    type == BaseActivity.ActivityType.html_viewer ||

                                    type == BaseActivity.ActivityType.comic ||
                                    type == BaseActivity.ActivityType.cartoon_online ||
                                    type == BaseActivity.ActivityType.view_image ||

                                    //VIP图片
                                    type == BaseActivity.ActivityType.vip_image ||

                                    //VIP章节
                                    type == BaseActivity.ActivityType.vip_book_chapter ||

                                    //CHM阅读
                                    type == BaseActivity.ActivityType.chm_index2 ||
                                    type == BaseActivity.ActivityType.chm_viewer2 ||

                                    //EPUB
                                    type == BaseActivity.ActivityType.epub_info ||

                                    //umd
                                    type == BaseActivity.ActivityType.umd_cartoon_browser ||
                                    type == BaseActivity.ActivityType.image_browser ||

                                    type == BaseActivity.ActivityType.pdf_viewer ||
                                    type == BaseActivity.ActivityType.pdf_info
            );
        }
        return false;
    }

    /**
     * Example: index 4 gives 3600000, and 7 falls back to -1.
     */
    public static long intervalFor(int index) {
        return index >= INTERVALS.length ? INTERVALS[0] : INTERVALS[index];
    }

}
