/*
 * Timer task that calls VideoPlayPresenter.addToShelf when its delay expires; it runs on the
 * Timer's own background thread.
 */
package com.tormelin.video;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final VideoPlayPresenter presenter;

    RefreshTask(VideoPlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.addToShelf();
    }
}
