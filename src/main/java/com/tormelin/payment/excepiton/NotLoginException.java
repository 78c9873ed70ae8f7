/*
 * Unchecked action failure raised when the user is not logged in. Each constructor forwards its
 * message and cause to ActionException unchanged.
 */
package com.tormelin.payment.excepiton;

/**
 * 当用户未登录时抛出
 */
public class NotLoginException extends ActionException {

	private static final long serialVersionUID = 9004245167842174433L;

	public NotLoginException() {
		super();
	}

	public NotLoginException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotLoginException(String message) {
		super(message);
	}

	public NotLoginException(Throwable cause) {
		super(cause);
	}
	
}
