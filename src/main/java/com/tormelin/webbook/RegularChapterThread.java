/*
 * Fetches the book's rules and chapters through WebBookDownManager on a separate thread and prints
 * any exception. The finally block hides the waiting indicator even when the fetch fails.
 */
package com.tormelin.webbook;

class RegularChapterThread extends Thread {
    RegularChapterThread(WebViewBookActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            WebBookDownManager.INSTANCE.getRegularAndChapter(activity.siteId, activity.bookId, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.hideWaiting();
        }
    }

    final WebViewBookActivity activity;
}
