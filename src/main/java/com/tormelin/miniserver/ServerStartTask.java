/*
 * Runnable that calls FileTransferActivity.startServer on whatever thread runs it.
 */
package com.tormelin.miniserver;

class ServerStartTask implements Runnable {
    final FileTransferActivity activity;

    ServerStartTask(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startServer();
    }
}
