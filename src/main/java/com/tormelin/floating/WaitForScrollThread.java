/*
 * Background thread that blocks on the suspendingView monitor while the view is waiting, then
 * posts ShowSignRunnable to the UI thread. An interrupt is printed and the sign is shown anyway.
 */
package com.tormelin.floating;

class WaitForScrollThread extends Thread {
	final SignFloatingView			owner;

	WaitForScrollThread(SignFloatingView o) {
		super();
		owner = o;
	}
	
	@Override
	public void run() {
		// The isWaiting check and wait share one synchronized block, since wait() needs the caller
		// to hold that monitor.
		synchronized (owner.suspendingView) {
			if (!owner.suspendingView.isWaiting()) {
				owner.suspendingView.post(new ShowSignRunnable(this));
				return;
			}
			
			try {
				owner.suspendingView.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			owner.suspendingView.post(new ShowSignRunnable(this));
	    }
	}
}
