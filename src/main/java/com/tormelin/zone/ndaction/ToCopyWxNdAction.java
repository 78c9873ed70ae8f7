/*
 * Copies the action's parameter to the clipboard and builds a CopyWxDialog whose
 * CopyWxClickListener holds the launch intent of the package named by wxPackageName. When that
 * package has no launch intent, a toast says it is not installed instead.
 */
package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.ResourceUtil;

public class ToCopyWxNdAction extends NdAction {


    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, null);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        super.executeWithView(v, params, handler);
        if (params == null) {
            return -1;
        }
        String value = params.getParameter();
        final Context context = getActivity();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and that null drives the branch below.
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(wxPackageName);
        if (intent == null) {
            ToastUtil.show(ResourceUtil.getString(R.string.not_install_wx));
        } else {
            ClipboardManager manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(value);
            new CopyWxDialog(context, new CopyWxClickListener(this,context, intent));
        }
        // Both branches return 0.
        return 0;
    }
    private final String wxPackageName = "com.tencent.mm";
    @Override
    public String getActionName() {
        return "copywx";
    }
}
