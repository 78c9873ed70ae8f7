/*
 * Touch listener that controls auto-scrolling of a LinearScrollingFormView through message 100 on
 * the view's handler. On down it removes any pending message 100 and shows the form as pressed. On
 * up or cancel it clears the pressed state and, when there is more than one item, posts message
 * 100 again after a delay.
 */
package com.tormelin.zone.adapter.creator;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

// 按下时暂停自动滚动，抬起或取消后恢复
class FormTouchListener implements View.OnTouchListener {

    final LinearScrollingItemCreator creator;
    final LinearScrollingItemCreator.LinearScrollingFormView formView;

    FormTouchListener(LinearScrollingItemCreator linearScrollingItemCreator,
                      LinearScrollingItemCreator.LinearScrollingFormView formV) {
        creator = linearScrollingItemCreator;
        formView = formV;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Masking with ACTION_MASK removes the pointer index bits, so multi-touch events map to
        // their base action.
        short action = (short) (e.getAction() & MotionEvent.ACTION_MASK);
        if (formView == null) {
            Log.e(LinearScrollingItemCreator.TAG, "getStyleFormView onTouch null");
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (formView.handler != null)
                    formView.handler.removeMessages(100);
                formView.setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL: {
                formView.setPressed(false);
                // The delay is in seconds times 1000: animateTimer 3 restarts after 3000 ms. With
                // a single item no restart is posted.
                if (formView.itemCount > 1 && formView.handler != null)
                    formView.handler.sendEmptyMessageDelayed(
                            100, 1000 * formView.animateTimer);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (formView.itemCount > 1 && formView.handler != null)
                    formView.handler.sendEmptyMessageDelayed(
                            100, 1000 * formView.animateTimer);
                formView.setPressed(false);
                break;
            default:
                break;
        }

        // Returning false leaves the event to the form's other touch and click handling.
        return false;
    }

}
