/*
 * Opens a web search for the text of HighlightStore's current note in ShowInfoBrowserActivity,
 * then closes the first popup.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tormelin.HighlightStore;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.zone.ShowInfoBrowserActivity;

class WebSearchClickListener implements View.OnClickListener {
    final MessageHandler handler;

    WebSearchClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        FavoriteNote NoteModel = HighlightStore.getCurrentNote();
        // Uri.encode percent-encodes the note text, so spaces and reserved characters stay inside
        // the word parameter.
        String str_url = "http://baidu.mobi/s?from=1429b&word=" + Uri.encode(handler.activity.getNoteText(NoteModel));
        Intent intent = new Intent(handler.activity, ShowInfoBrowserActivity.class);
        // The browser activity receives the search flag and the full query URL as intent extras.
        intent.putExtra("code_text_search", true);
        intent.putExtra("code_visit_url", str_url);
        handler.activity.startActivity(intent);
        handler.activity.dismissFirstPopup();
    }
}
