/*
 * Scrolls the cover strip so the selected slot's left edge lines up with the first slot's, e.g.
 * lefts 300 and 20 scroll to 280.
 */
package com.tormelin.bookshelf;

class ScrollToSelectedRunnable implements Runnable{
	final BookShelfEditor panel;
	
	ScrollToSelectedRunnable(BookShelfEditor panel)
	{
		this.panel = panel;
	}

	@Override
	public void run()
	{
		int x = panel.coverPanel.getChildAt(panel.selectedCover).getLeft() - panel.coverPanel.getChildAt(0).getLeft();
		
		panel.coverScroll.scrollTo(x, 0);
	}
}
