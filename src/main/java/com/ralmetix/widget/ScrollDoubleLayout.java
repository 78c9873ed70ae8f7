/*
 * A two-slot ticker that rotates the titles of BillItem entries. A Timer runs ScrollTask every
 * period ms; the task posts a phase number to ScrollHandler, which writes the next title into one
 * TextView and slides the two layouts with the exit and enter animations. The helper classes share
 * this view's package-visible state: items, index, phase and currentView. A single item is shown
 * without a timer, and a tap on a title goes to LinkClickListener.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.android.lib.R;
import com.ralmetix.protocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollDoubleLayout extends LinearLayout {
    private int period = 1000 * 4;//有多个消息通知时循环播放间隔时间
    private int exitDuration = 1000;//退出时的动画时间
    private int enterDuration = 1000;//进入时的动画时间

    TextView firstText;//第一条消息
    TextView secondText;//第二条消息

    LinearLayout firstLayout;
    LinearLayout secondLayout;

    /**
     * This is the view's own copy of the titles to rotate. setData refills it and reset empties
     * it, but the list object itself is never replaced.
     */
    List<ProtocolData.BillItem> items = new ArrayList<ProtocolData.BillItem>();
    /**
     * Index of the next item for ScrollHandler to show. -1 means there are no items, and
     * ScrollTask wraps it back to 0 once it passes the end.
     */
    int index = -1;
    int phase = 0;//0表示在显示第一条消息，1表示第一条要退出，第二条准备进入，2表示第二条退出，第一条准备进入

    AnimationSet exitAnimation;
    AnimationSet enterAnimation;

    private Timer timer = null;
    private TimerTask scrollTask = null;
    Context context;
    /**
     * LinkClickListener reads this to know which TextView's title was tapped.
     */
    int currentView = 1; // 1 first, 2 second

    public void setContext(Context context) {
        this.context = context;
    }

    //设置消息播放间隔
    public void setPeriod(int period) {
        // period is read only when start schedules the timer, so a change takes effect from the
        // next start.
        this.period = period;
    }

    public ScrollDoubleLayout(Context context) {
        this(context, null);
    }

    public ScrollDoubleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipay_scroll_layout_item, this);
        firstLayout = (LinearLayout) this.findViewById(R.id.layout1);
        firstText = (TextView) this.findViewById(R.id.tv_msg1);
        // clickListener is already set at this point, because field initializers run before the
        // constructor body.
        firstText.setOnClickListener(clickListener);
        secondLayout = (LinearLayout) this.findViewById(R.id.layout2);
        secondText = (TextView) this.findViewById(R.id.tv_msg2);
        secondText.setOnClickListener(clickListener);
        initAnimations();
    }

    private void initAnimations() {
        exitAnimation = new AnimationSet(true);
        enterAnimation = new AnimationSet(true);
        // Exit slides a layout left by its own width, from 0 to -1.0, and enter slides it in from
        // +1.0 to 0. fillAfter keeps each layout at its end position.
        TranslateAnimation transAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        transAnimation.setDuration(exitDuration);
        exitAnimation.addAnimation(transAnimation);
        exitAnimation.setFillAfter(true);

        transAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        transAnimation.setDuration(enterDuration);
        enterAnimation.addAnimation(transAnimation);
        enterAnimation.setFillAfter(true);
    }

    public void setData(List<ProtocolData.BillItem> items) {
        // A null or empty list is ignored, and the current items stay.
        if (items == null || items.size() == 0)
            return;
        this.items.clear();
        this.items.addAll(items);
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // reset sets the cancelled task to null so the next start builds a new one, because a
        // cancelled TimerTask cannot be scheduled again.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        items.clear();
    }

    public void start() {
        if (items == null) {
            return;
        }
        if (items != null && items.size() > 0) {
            index = 0;
        } else {
            index = -1;
        }
        if (scrollTask == null) {
            scrollTask = new ScrollTask(this);
            if (items != null && items.size() > 0) {
                if (items.size() > 1) {
                    timer = new Timer();
                    // There is no initial delay, so the first tick, phase 0, shows item 0 straight
                    // away.
                    timer.schedule(scrollTask, 0, period);
                } else {
                    // With one item there is nothing to rotate, so its title is written directly
                    // into the first slot.
                    firstText.setText(items.get(index).title);
                    firstLayout.setVisibility(View.VISIBLE);
                    currentView = 1;
                    secondLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * This handler is created with the constructing thread's Looper, so ScrollTask's messages are
     * handled on that thread rather than on the timer's thread.
     */
    Handler handler = new ScrollHandler(this);

    private OnClickListener clickListener = new LinkClickListener(this);
}
