/*
 * Disables a Button for a countdown and shows its original label with the whole seconds left, in
 * black text on the disabled background. When time runs out it restores the label, text color,
 * background and enabled state. bind must be called before the timer starts; until then onTick and
 * onFinish return without touching anything.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownButtonTimer extends CountDownTimer {
    /**
     * These are the defaults for the no-argument constructor: one minute in total, with a tick
     * every second.
     */
    public static final int DEFAULT_TOTAL_MILLIS = 60 * 1000;
    public static final int DEFAULT_INTERVAL_MILLIS = 1000;

    private int spare;
    private Context context;
    private String originalText;
    private int originalTextColor;

    private Drawable originalBackground;
    private Drawable disabledBackground;

    private Button button;

    public CountDownButtonTimer() {
        super(DEFAULT_TOTAL_MILLIS, DEFAULT_INTERVAL_MILLIS);
    }

    public CountDownButtonTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Captures the button's current text, background and text color so that onFinish can restore
     * them. The disabled background falls back to the original unless setDisabledBackground is
     * called after this.
     */
    public void bind(Context context, Button button) {
        this.context = context;
        this.button = button;
        this.originalText = this.button.getText().toString();
        this.originalBackground = this.button.getBackground();
        this.disabledBackground = this.originalBackground;
        this.originalTextColor = this.button.getCurrentTextColor();
    }

    public void setDisabledBackground(Drawable disabledBackground) {
        this.disabledBackground = disabledBackground;
    }

    @Override
    public void onFinish() {
        if (context == null || button == null) {
            return;
        }
        button.setText(originalText);
        button.setTextColor(originalTextColor);
        button.setBackgroundDrawable(originalBackground);
        button.setClickable(true);
        button.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (context == null || button == null) {
            return;
        }
        button.setClickable(false);
        button.setEnabled(false);
        button.setTextColor(context.getResources().getColor(android.R.color.black));
        button.setBackgroundDrawable(disabledBackground);
        // Integer division drops the fraction: with 59,400 ms left and the label "Get code", the
        // text becomes "Get code（59'）".
        button.setText(originalText + "（" + millisUntilFinished / 1000 + "'）");
    }
}
