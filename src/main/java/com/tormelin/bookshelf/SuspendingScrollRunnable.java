/*
 * Runnable that calls moveTo on the view with the x and y given at construction.
 */
package com.tormelin.bookshelf;

class SuspendingScrollRunnable implements Runnable
{
  final SuspendingView view;
  final int x;
  final int y;
  
  SuspendingScrollRunnable(SuspendingView view, int x, int y)
  {
    this.view = view;
    this.x = x;
    this.y = y;
  }
  
  @Override
  public void run()
  {
    view.moveTo(x, y);
  }
}
