/*
 * Reuses ToInwebAction's whole flow and only adds a true "cancopy" extra to the intent it builds.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;

/**
 * 与ToInwebAction区别为本类界面会显示复制按钮
 */
public class ToInCopywebAction extends ToInwebAction {
    @Override
    public Intent createIntent(String url, int tag) {
        Intent intent = super.createIntent(url, tag);
        intent.putExtra("cancopy", true);
        return intent;
    }

    @Override
    public String getActionName() {
        return "toincopyweb";
    }
}
