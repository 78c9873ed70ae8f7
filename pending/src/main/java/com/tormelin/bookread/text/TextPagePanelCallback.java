package com.tormelin.bookread.text;

import com.tormelin.bookread.text.textpanel.PagePanelController;

/**
 * The page panel asks the reader to turn to the previous or next chapter.
 */
class TextPagePanelCallback implements PagePanelController.Callback {
	final TextViewerActivity activity;

	TextPagePanelCallback(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviousChapter() {
		activity.gotoPreviousPage(true, true, false, true);
	}

	@Override
	public void onNextChapter() {
		activity.gotoNextPage(true, true, 0, true, false);
	}
}
