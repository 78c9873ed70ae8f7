/*
 * Static wrappers around ApiCompat for setting view backgrounds and for running its view and
 * activity setup.
 */
package com.tormelin.os;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tormelin.changdulib.Logger;
import com.syreno.android.compat.ApiCompat;

public class CompatHelper {
    
    
    @SuppressLint("NewApi")
    public static void setBackgroundRes(View view, int res){
    	// Resolves the resource id to a Drawable through the view's own context resources before
    	// handing it to ApiCompat.
    	ApiCompat.setBackground(view, view.getContext().getResources().getDrawable(res));
    }

    @SuppressLint("NewApi")
    public static  void setBackground(View v, Drawable d){
    	ApiCompat.setBackground(v, d);
    }
    
    public static void setupView(View view){
    	ApiCompat.setupView(view);
    }
    
    public static void setupActivity(Activity ctx)
    {
        // Any Throwable from activity setup, including errors, is logged and swallowed, so the
        // caller continues normally.
        try
        {
        	ApiCompat.setupActivity(ctx);
        }
        catch(Throwable ex)
        {
            Logger.e(ex);
        }
    }

}
