/*
 * Unchecked base exception for payment action failures. Its four constructors pass the message and
 * cause straight to RuntimeException, so callers need not declare it.
 */
package com.tormelin.payment.excepiton;

/**
 * Action异常
 */
@SuppressWarnings("serial")
public abstract class ActionException extends RuntimeException {

	public ActionException() {
		super();
	}

	public ActionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ActionException(String detailMessage) {
		super(detailMessage);
	}

	public ActionException(Throwable throwable) {
		super(throwable);
	}

}
