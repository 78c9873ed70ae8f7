/*
 * Converts what values into UI steps for a ReadMetaNdAction. 0 hides loading and 1 shows it. 2
 * starts the Intent in msg.obj, but only while the action is active. 3 hides loading only on a
 * BookShelfActivity or SearchActivity that is not enabled. Any other value goes to the base
 * Handler.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.zone.search.SearchActivity;

class ReadMetaHandler extends Handler {
    final ReadMetaNdAction action;

    ReadMetaHandler(ReadMetaNdAction action) {
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.action.hideLoading();
                break;
            case 1:
                this.action.showLoading();
                break;
            case 2:
                if (this.action.isActive()) {// 检测运行的Activity是否还活着，如果已经退而，将不再操作
                    if (msg.obj != null && msg.obj instanceof Intent) {
                        Intent intent = (Intent) msg.obj;
                        // For listenbook or listenonline actions with a view, the intent gets
                        // auto-scroll turned off and the bookshop autoplay flag set to 1 before it
                        // starts.
                        if ((this.action.getAction().equals("listenbook") || this.action.getAction().equals("listenonline")) && this.action.hasView) {
                            intent.putExtra("key_auto_scroll", false);
                            intent.putExtra("key_auto_playbook_from_bookshop", 1);
                        }

                        this.action.getActivity().startActivity(intent);
                    }
                }
                break;
            case 3:
                if (this.action.getActivity() != null && (this.action.getActivity() instanceof BookShelfActivity || this.action.getActivity() instanceof SearchActivity)) {
                    if (!((BaseActivity) this.action.getActivity()).isEnable()) {
                        this.action.hideLoading();
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

}
