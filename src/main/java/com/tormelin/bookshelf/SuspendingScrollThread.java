/*
 * Background loop that runs while the view's scroller still computes an offset: it animates while
 * dragging and otherwise waits for scroll.
 */
package com.tormelin.bookshelf;

class SuspendingScrollThread extends Thread
{
  final SuspendingView view;
  
  SuspendingScrollThread(SuspendingView view)
  {
	super();
	this.view = view;
  }
  
  @Override
  public void run()
  {
    while (view.scroller.computeScrollOffset()) {
      if (view.isDragging) {
    	view.animateScroll(null);
      } else {
    	view.waitForScroll();
      }
    }
  }
}
