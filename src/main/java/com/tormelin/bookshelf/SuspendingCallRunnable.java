/*
 * Runnable that calls moveToWithCallback on the view with the coordinates and payload fixed at
 * construction.
 */
package com.tormelin.bookshelf;

class SuspendingCallRunnable implements Runnable
{
  final SuspendingView view;
  final int x;
  final int y;
  final Object payload;
  
  SuspendingCallRunnable(SuspendingView view, int x, int y, Object payload)
  {
    this.view = view;
    this.x = x;
    this.y = y;
    this.payload = payload;
  }
  
  @Override
  public void run()
  {
    view.moveToWithCallback(x, y, payload);
  }
}
