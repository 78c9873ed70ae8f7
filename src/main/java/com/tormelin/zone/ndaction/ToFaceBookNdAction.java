/*
 * Opens a fixed Facebook page with a VIEW intent from the application context. It uses the
 * Facebook app's own URI scheme when that app is installed and the web URL otherwise.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;

public class ToFaceBookNdAction extends NdAction {

    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, null);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        if (params == null) {
            return -1;
        }
        String facebookUrl = "https://www.facebook.com/examplepage/";
        String uri = facebookUrl;
        PackageManager packageManager = ApplicationInit.appContext.getPackageManager();
        try {
            // The app's versionCode chooses between the facewebmodal form, which wraps the web
            // URL, and the older page form. When the package is missing, NameNotFoundException
            // leaves uri as the web address.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
            if (packageInfo.versionCode >= 3002850) {
                uri = "fb://facewebmodal/f?href=" + facebookUrl;
            } else {
                uri = "fb://page/examplepage";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(2097152 | 335544320);
        intent.setData(Uri.parse(uri));
        // Starting from the application context means this does not depend on getActivity.
        ApplicationInit.appContext.startActivity(intent);
        return 0;
    }


    @Override
    public String getActionName() {
        return "facebook";
    }
}
