package com.tormelin.payment;

/**
 * 支付线程
 */
public abstract class PaymentRunnable implements Runnable {
	
	/**
	 * 支付操作结束
	 */
	public void onFinish() {}

}
