package com.tormelin.video;

import android.view.View;
import android.widget.AdapterView;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final SoundComicActivity activity;

    ChapterItemClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag must be a ChapterAdapter.ChapterViewHolder; the newest mark is cleared
        // before the list position is passed as the chapter index.
        ChapterAdapter.ChapterViewHolder holder = (ChapterAdapter.ChapterViewHolder) view.getTag();
        holder.hideNewest();
        ((VideoContract.VideoPresenter) activity.getPresenter()).selectChapter(position);
    }
}
