package com.tormelin.home;

/**
 * Shows the book store tab, from its root.
 */
class ShowShopTask implements Runnable {
    final Changdu home;

    ShowShopTask(Changdu owner) {
        home = owner;
    }

    @Override
    public void run() {
        home.selectStoreTab();
    }
}
