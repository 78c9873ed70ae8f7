/*
 * Binds TextViewerActivity to the chapter service. On connect, it wraps the binder through
 * ChapterServiceApi, stores it in smartSplitBinder, registers the activity's serviceCallback and
 * then calls start. On disconnect, it stops the service and clears the field. Failures in either
 * step are only logged.
 */
package com.tormelin.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.changdulib.Logger;

class ChapterServiceConnection implements ServiceConnection {
    final TextViewerActivity activity;

    ChapterServiceConnection(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.smartSplitBinder = ChapterServiceApi.ChapterServiceStub
                .asInterface(service);
        try {
            this.activity.smartSplitBinder
                    .registerCallback(this.activity.serviceCallback);
            this.activity.smartSplitBinder.start();
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            // A failing stop, including a call on a null binder, is logged, and the field is still
            // set to null afterwards.
            this.activity.smartSplitBinder.stop();
        } catch (Exception e) {
            Logger.warn(e);
        }
        this.activity.smartSplitBinder = null;
    }
}
