package com.tormelin.browser.filebrowser;

import android.content.Intent;
import android.os.Bundle;

import com.tormelin.bookread.epub.EpubHandler;

/**
 * Opens the epub reader once the chapter that needed paying for is bought.
 */
class EpubOpenCallback implements EpubHandler.EpubCallback {
    final BookFileOpener opener;
    final Intent intent;
    final Bundle bundle;

    EpubOpenCallback(BookFileOpener opener, Intent intent, Bundle bundle) {
        this.opener = opener;
        this.intent = intent;
        this.bundle = bundle;
    }

    @Override
    public void onDone() {
        intent.putExtras(bundle);
        opener.activity.startActivity(intent);
    }
}
