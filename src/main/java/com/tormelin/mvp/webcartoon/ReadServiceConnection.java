package com.tormelin.mvp.webcartoon;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * The link to the process communication service: notifyService sends through its messenger.
 */
class ReadServiceConnection implements ServiceConnection {
    final CartoonWebReadPresenter presenter;

    ReadServiceConnection(CartoonWebReadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        presenter.serviceMessenger = new Messenger(service);
        presenter.connected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        presenter.serviceMessenger = null;
        presenter.connected = false;
    }
}
