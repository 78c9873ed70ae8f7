/*
 * Unchecked action failure raised when a needed resource is missing. Each constructor forwards its
 * message and cause to ActionException unchanged.
 */
package com.tormelin.payment.excepiton;

/**
 * 缺少资源时抛出
 */
public class NoResourceException extends ActionException {

	private static final long serialVersionUID = 4914899056957809179L;

	public NoResourceException() {
		super();
	}

	public NoResourceException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoResourceException(String message) {
		super(message);
	}

	public NoResourceException(Throwable cause) {
		super(cause);
	}

}
