/*
 * Treats the seek bar as a position within the current chapter. A chapter's page count is the next
 * start page minus its own, or totalPages minus its start for the last one. With starts {0, 12,
 * 30} and 40 pages, chapter 1 has 18 pages, so progress 4 reads "5/18". With no current chapter,
 * the count is totalPages and the base is 0.
 */
package com.tormelin.bookread.ndb;

import android.view.View;
import android.widget.SeekBar;

class PageSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ComicActivity activity;

	PageSeekListener(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int lowPage = activity.getCurrentChapterIndex();
		int pageCount = activity.totalPages;
		int mask = activity.totalPages;
		if (lowPage != -1) {
			int value = activity.chapterStartPages[lowPage];
			if (value < 0) {
				value = 0;
			}
            if (lowPage == (activity.chapterStartPages.length - 1)) {
                mask = activity.totalPages;
				pageCount = mask - value;
			} else {
				pageCount = activity.chapterStartPages[(lowPage + 1)]
						- value;
			}
		}

		if ((pageCount > 1) && (progress < pageCount)) {
			activity.pageIndicator.setText(progress + 1 + "/"
					+ pageCount);
			activity.pageIndicatorBar.setVisibility(View.VISIBLE);
		}

		activity.pageIndicator.setVisibility(View.VISIBLE);
        // Reposting on every change keeps the indicator up until 1.5 s after the last movement.
        activity.uiHandler.removeCallbacks(activity.hideIndicatorRunnable);
        activity.uiHandler.postDelayed(activity.hideIndicatorRunnable, 1500L);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int pageIndex = activity.getCurrentChapterIndex();
		int pageCount = activity.totalPages;
		int mask = activity.totalPages;
		int value = 0;
		if (pageIndex != -1) {
			value = activity.chapterStartPages[pageIndex];
			if (value < 0) {
				value = 0;
			}
            if (pageIndex == (activity.chapterStartPages.length - 1)) {
                mask = activity.totalPages;
				pageCount = mask - value;
			} else {
				pageCount = activity.chapterStartPages[(pageIndex + 1)] - value;
			}

		}

		// Chapters of one page, or progress past the chapter's end, load nothing.
		if ((pageCount > 1) && (seekBar.getProgress() < pageCount))
			activity.showWaiting(new SeekTask(this, seekBar, value));
	}
}
