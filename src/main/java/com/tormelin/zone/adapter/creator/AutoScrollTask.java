/*
 * Scrolls a gift pager to its next page and posts itself again, so the pager cycles through its
 * pages.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.payment.PaymentRunnable;

// 自动下滑的线程
class AutoScrollTask extends PaymentRunnable {
	
	final GiftScrollItemCreator.MyViewPager pager;
    AutoScrollTask(GiftScrollItemCreator.MyViewPager p) {
    	super();
    	pager = p;
    }

    @Override
    public void run() {
    	pager.setCurrentItem(pager.nextIndex, 3);
    	// Wraps past the last page: with 3 pages the shown index runs 0, 1, 2, 0.
    	pager.nextIndex = ((pager.nextIndex + 1) % pager.getPagerAdapter().getPageCount());
    	pager.postDelayed(pager.autoScrollTask, pager.scrollInterval + pager.scrollDuration);
    }

  
  }
