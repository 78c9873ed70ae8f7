package com.tormelin.zone.style;

/**
 * Shows the smiley panel once the keyboard has gone.
 */
class ShowSmileyRunnable implements Runnable {
    final BookDetailView view;

    ShowSmileyRunnable(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.smileyView.setShow(true);
    }
}
