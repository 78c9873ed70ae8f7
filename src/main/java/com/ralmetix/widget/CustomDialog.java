/*
 * Shows the given view in a dialog with no title bar and a transparent window background. The
 * style is found by the name ipay_CustomDialog through ResourceUtils, on the application of the
 * Activity that AppContextHolder returns.
 */
package com.ralmetix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralmetix.util.AppContextHolder;
import com.ralmetix.util.ResourceUtils;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, View view) {
        super(context, ResourceUtils.getResourceId(((Activity)AppContextHolder.getContext()).getApplication(), "style", "ipay_CustomDialog"));
        // requestWindowFeature has to come before setContentView, because the window refuses a
        // feature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
