package com.tormelin.bookshelf;

import com.tormelin.payment.PaymentRunnable;

/**
 * Advances the advert pager by one page with animation, then reposts itself on the UI handler
 * every 3000 ms until the pager or handler is null.
 */
class AutoScrollTask extends PaymentRunnable {
	final BookShelfActivity shelf;

	AutoScrollTask(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void run() {
		// A null pager or handler ends the chain, because the task is not reposted.
		if(shelf.advertPager == null || shelf.uiHandler == null) {
			return;
		}
		shelf.advertPager.setCurrentItem(shelf.advertPager.getCurrentItem() + 1, true);
		shelf.uiHandler.postDelayed(this, 3000L);
	}
}
