/*
 * Background thread that only posts message 0 to the chapter list's handler.
 */
package com.tormelin.bookread.umd;

class UmdLoadThread extends Thread {
    final UMDContents contents;

    UmdLoadThread(UMDContents contents) {
        this.contents = contents;
    }

    @Override
    public void run() {
        contents.handler.sendEmptyMessage(0);
    }
}
